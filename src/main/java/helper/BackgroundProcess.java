/*
 * Prepares a visit for sending. On a worker thread it walks the visit's forms, each form's answers
 * and each answer's photos, reads every photo file and stores its Base64 text in the photo item,
 * then turns the whole visit into a JSON string with Gson. The string reaches the listener on the
 * main thread. The photo items are changed in place, so the caller's VisitItem keeps the encoded
 * data after the task finishes.
 */
package helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;

import datacontract.SurveyFormResultItem;
import datacontract.SurveyResultImageItem;
import datacontract.SurveyResultItem;
import datacontract.VisitItem;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Fills imageData of every survey photo of the visit with the Base64 contents of its file, and
 * hands the visit as JSON to the listener. Photos whose file cannot be read are left without data.
 */
public class BackgroundProcess extends AsyncTask<VisitItem, Void, String> {

    /**
     * May be null, in which case the finished JSON is dropped.
     */
    private OnBackgroundProcessCompletionListener listener;

    public interface OnBackgroundProcessCompletionListener {
        void onBackgroundProcessCompleted(String response);
    }

    /**
     * The context is not needed for the conversion.
     */
    public BackgroundProcess(Context context, OnBackgroundProcessCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(VisitItem... visitItems) {
        // Only the first visit is converted.
        VisitItem visit = visitItems[0];

        // Null lists or entries at any level are skipped, so a partly filled visit still converts.
        if (visit.formList != null) {
            for (SurveyFormResultItem form : visit.formList) {
                if (form == null || form.resultList == null) {
                    continue;
                }
                for (SurveyResultItem result : form.resultList) {
                    if (result == null || result.imageList == null) {
                        continue;
                    }
                    for (SurveyResultImageItem image : result.imageList) {
                        if (image == null || image.imagePath == null) {
                            continue;
                        }
                        try {
                            byte[] bytes = FileUtils.readFileToByteArray(new File(image.imagePath));
                            // NO_WRAP keeps the Base64 text on one line, without the line breaks
                            // the DEFAULT flag adds every 76 characters.
                            image.imageData = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return new Gson().toJson(visit);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (this.listener != null) {
            this.listener.onBackgroundProcessCompleted(s);
        }
    }
}
