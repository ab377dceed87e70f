/*
 * Binds one statistics row into the light card-with-list row layout through StatisticsCard.a(row,
 * view), with no card view involved, and checks where the value text is cut.
 */
package com.wellaren.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.best.of.americainspiring.stories.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticsCardTest {

    @Test
    public void valuesLongerThan20CharactersAreCut() {
        Context context = RuntimeEnvironment.getApplication();
        StatisticsCard card = new StatisticsCard(null, context);
        View view = LayoutInflater.from(context).inflate(R.layout.forum_statistics_cardwithlist_item_light, null);
        TextView value = (TextView) view.findViewById(R.id.row_value);
        // The same row and view are bound twice, so the second bind has to overwrite the text left
        // by the first.
        StatisticsRow row = new StatisticsRow(card, card);
        row.icon = R.drawable.ic_view_list_grey600_18dp;

        // 23 characters, so the value is cut: the expected text keeps the first 19 characters and
        // ends in "...".
        row.value = "123,456,789,012,345,678";
        card.a(row, view);
        assertEquals("123,456,789,012,345...", value.getText().toString());
        // Exactly 20 characters, which is shown whole, so the cut starts only above 20.
        row.value = "12,345,678,901,234,5";
        card.a(row, view);
        assertEquals("12,345,678,901,234,5", value.getText().toString());
    }
}
