/*
 * Robolectric tests of how fumetto_gestore sizes a bubble's text. The bubble helper builds a 600
 * by 600 page and adds a FUMETTO bubble holding the given text. The tests then read cur_text_size,
 * first after the automatic fit and then after manual font steps.
 */
package bravavia.camera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravavia.camera.R;
import bravavia.camera.utility.interfaces.movelistener;

@RunWith(RobolectricTestRunner.class)
public class FumettoGestoreTest {

    static fumetto_gestore bubble(String text) {
        RelativeLayout page = new RelativeLayout(RuntimeEnvironment.getApplication());
        // layout sets the page's bounds directly, because Robolectric runs no layout pass for a
        // view that is not attached to a window.
        page.layout(0, 0, 600, 600);
        fumetto_gestore fum = new fumetto_gestore(page.getContext(), (movelistener) null);
        fum.addFumetto(R.drawable.fumetto1, page, text, fumetto_gestore.tipo_fumetto.FUMETTO, page);
        return fum;
    }

    @Test
    public void textFitShrinksLongerText() {
        // The fit must shrink as the text gets longer, and both sizes must stay above 0 and below
        // 100.
        float shortSize = bubble("Ciao").cur_text_size;
        float longSize = bubble("Questo fumetto ha un testo molto piu lungo da far entrare").cur_text_size;
        assertTrue(shortSize + " " + longSize, longSize < shortSize && shortSize < 100 && longSize > 0);
    }

    @Test
    public void fontStepsStopAtTheirBounds() {
        fumetto_gestore fum = bubble("Ciao");
        // Starting from 98, one increase must land on 103, a step of 5, and a second increase must
        // leave it at 103. Starting from 7, one decrease must give 2, and a second must keep it at
        // 2.
        fum.cur_text_size = 98;
        fum.increaseFont();
        assertEquals(103, fum.cur_text_size, 0);
        fum.increaseFont();
        assertEquals(103, fum.cur_text_size, 0);
        fum.cur_text_size = 7;
        fum.decreaseFont();
        assertEquals(2, fum.cur_text_size, 0);
        fum.decreaseFont();
        assertEquals(2, fum.cur_text_size, 0);
        // From the floor of 2, autoFont must fit the size to the text again and give more than 2.
        fum.autoFont();
        assertTrue(fum.cur_text_size > 2);
    }
}
