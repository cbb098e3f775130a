/*
 * Builds a visit holding one form, one result and one photo, writes it to an Android Parcel,
 * rewinds and reads it back through CREATOR, then checks that every level of the nesting came
 * back, including a negative rating and exact coordinates.
 */
package datacontract;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitItemTest {

    @Test
    public void parcelKeepsVisitWithItsForms() {
        SurveyResultImageItem image = new SurveyResultImageItem();
        image.imagePath = "/p/1.jpg";
        image.description = "Shelf";
        SurveyResultItem result = new SurveyResultItem();
        result.id = "Q1";
        result.type = 4;
        result.rating = -1;
        result.answer = "Yes";
        result.imageList = new ArrayList<>();
        result.imageList.add(image);
        SurveyFormResultItem form = new SurveyFormResultItem();
        form.name = "Regular";
        form.resultList = new ArrayList<>();
        form.resultList.add(result);
        VisitItem visit = new VisitItem();
        visit.storeName = "Central";
        visit.status = 2;
        visit.comment = "ok";
        visit.storeLatitude = 3.14;
        visit.storeLongitude = 101.69;
        visit.formList = new ArrayList<>();
        visit.formList.add(form);

        Parcel parcel = Parcel.obtain();
        visit.writeToParcel(parcel, 0);
        // Rewinding is required because reading starts at the current position, which is past the
        // written data after writeToParcel.
        parcel.setDataPosition(0);
        VisitItem read = VisitItem.CREATOR.createFromParcel(parcel);

        assertEquals("Central", read.storeName);
        assertEquals(2, read.status);
        assertEquals("ok", read.comment);
        // A delta of 0 requires the exact value, so storing coordinates at lower precision would
        // fail here.
        assertEquals(3.14, read.storeLatitude, 0);
        assertEquals(101.69, read.storeLongitude, 0);
        SurveyResultItem back = read.formList.get(0).resultList.get(0);
        assertEquals("Regular", read.formList.get(0).name);
        assertEquals("Yes", back.answer);
        assertEquals(4, back.type);
        assertEquals(-1, back.rating);
        assertEquals("Shelf", back.imageList.get(0).description);
        assertEquals("/p/1.jpg", back.imageList.get(0).imagePath);
        // Nothing left unread shows that the reader consumes exactly what the writer wrote, so
        // their field order and count agree.
        assertEquals(0, parcel.dataAvail());
    }
}
