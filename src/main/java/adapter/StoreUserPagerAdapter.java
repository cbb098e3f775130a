/*
 * Feeds a two-page pager with a store list and a user list, and passes search text to one of the
 * two pages. getItem returns the same two fragment objects every time, and searchKeyword calls
 * updateList on those same objects.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import datacontract.ReportUserItem;
import datacontract.StoreItem;

import fragment.StoreFragment;
import fragment.UserFragment;

import java.util.ArrayList;

/**
 * Two pages: the store list first, then the user list. Both fragments are created once, in the
 * constructor.
 */
public class StoreUserPagerAdapter extends FragmentPagerAdapter {

    private StoreFragment storeFragment;
    private UserFragment userFragment;

    public StoreUserPagerAdapter(FragmentManager fm, ArrayList<StoreItem> storeList, ArrayList<ReportUserItem> userList) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page on screen resumed; the other
        // page goes no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.storeFragment = StoreFragment.newInstance(storeList);
        this.userFragment = UserFragment.newInstance(userList);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, even one out of range, gives the user page.
        return position == 0 ? storeFragment : userFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Store" : "User";
    }

    /**
     * Filters the store page when isStore is true, otherwise the user page.
     */
    public void searchKeyword(String keyword, boolean isStore) {
        if (isStore) {
            storeFragment.updateList(keyword);
        } else {
            userFragment.updateList(keyword);
        }
    }
}
