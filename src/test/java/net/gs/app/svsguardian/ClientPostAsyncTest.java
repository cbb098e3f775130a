/*
 * Posts a visit body to the local backend through ClientPostAsync. It checks that the callback
 * receives the response body and that the backend stored the visit as a file named after its id.
 * It also checks that an unknown endpoint gives the callback null.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import helper.ClientPostAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientPostAsyncTest {

    private static final String ROOT = "https://mobileapps.example/SVSGuardianMobile/";

    @Test
    public void postsTheBodyAndHandsBackTheAnswerOrNull() throws Exception {
        Harness.start();
        List<String> answers = new ArrayList<>();
        // A nanoTime id keeps this run's file apart from files left by earlier runs.
        String id = "p-" + System.nanoTime();
        new ClientPostAsync(ROOT + "visits.svc/addvisit/?s=session-alice", answers::add)
                .execute("{\"id\":\"" + id + "\",\"storeId\":\"S002\",\"endTime\":\"2026/12/16 10:00:00\"}");
        Harness.await(() -> answers.size() == 1);
        assertEquals("{\"success\":true}", answers.get(0));
        assertTrue(new File(Harness.VISITS, id + ".json").isFile());

        new ClientPostAsync(ROOT + "visits.svc/unknown/", answers::add).execute("{}");
        Harness.await(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }
}
