/*
 * Shows the report-user list in a RecyclerView through UserRecyclerAdapter. The list arrives
 * through the fragment arguments, and the host's user-selection listener, picked up in onAttach,
 * is handed to the adapter when the view is built. updateList passes search text on to the adapter
 * for filtering.
 */
package fragment;

import adapter.UserRecyclerAdapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datacontract.ReportUserItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class UserFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private UserRecyclerAdapter adapter;
    private ArrayList<ReportUserItem> userList;
    private String mParam1;
    private String mParam2;
    private UserRecyclerAdapter.OnUserSelectionListener listener;
    private OnFragmentInteractionListener mListener;

    public UserFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored as a parcelable list so it survives recreation; onCreate reads it back.
     */
    public static UserFragment newInstance(ArrayList<ReportUserItem> userList) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, userList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userList = getArguments().getParcelableArrayList(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // For a null or empty list the RecyclerView gets no adapter and stays empty, and adapter
        // stays null.
        if(userList!=null && userList.size()>0) {
            RecyclerView recyclerView = view.findViewById(R.id.rvUser);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            // onAttach runs before onCreateView, so the listener is already set here when the host
            // implements the interface; otherwise the adapter is given null.
            adapter = new UserRecyclerAdapter(userList, listener);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Filters only when an adapter exists and the list has items. Any other call, including one
     * made before the view is built, does nothing.
     */
    public void updateList(String criteria){
        if(adapter !=null){
            if(userList!=null && userList.size()>0){
                adapter.filterList(criteria);
            }
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the adapter's selection interface is kept as listener.
        if (context instanceof UserRecyclerAdapter.OnUserSelectionListener) {
            listener = (UserRecyclerAdapter.OnUserSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
