/*
 * Exercises AbstractListActivityModel through a stub RefreshView and a subclass that records the
 * offset of each request instead of fetching anything. Tests answer the request in flight by hand,
 * through the model's own ResultHandler or CacheResultHandler. Each step, from refresh through
 * paging to the end of the list, is therefore driven and checked synchronously. The view flipper's
 * child index tells which view the model shows.
 */
package com.alibaba.aliyun.start;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.aliyun.base.RefreshView;
import com.alibaba.aliyun.base.activity.AbstractListActivityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older list screens' model (`base/activity/AbstractListActivityModel`): one request at a time, paging by the
 * footer, the last page told by a short answer, and the flipper on the list or the no-result view.
 */
@RunWith(RobolectricTestRunner.class)
public class ListBasesTest {

    /** The screen side the model drives: a list of rows and its footer. */
    static final class Screen implements RefreshView {
        final ListView list = new ListView(RuntimeEnvironment.getApplication());
        final List<String> rows = new ArrayList<>();
        /**
         * footer and completed record what the model asked of the screen: whether the footer is
         * shown, and how many refreshes ended.
         */
        boolean footer;
        int completed;

        Screen() {
            // The adapter shares the rows list, so rows added in bindAdapterData appear once
            // notifyDataSetChanged is called.
            list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows));
        }

        @Override public ListView getContentListView() { return list; }
        @Override public void onRefreshComplete() { completed++; }
        @Override public void showFooter() { footer = true; }
        @Override public void hideFooter() { footer = false; }
        @Override public boolean isLogin() { return true; }
        @Override public void showError() { }
        @Override public boolean isShowFooter() { return footer; }
        @Override public void startLoading(CharSequence title, CharSequence message) { }
        @Override public void overLoading() { }
    }

    static final class Rows extends AbstractListActivityModel {
        final Screen screen;
        final List<Integer> asked = new ArrayList<>();
        int clicked = -1;

        Rows(Screen screen) {
            super(screen);
            this.screen = screen;
        }

        /**
         * Both overrides only record getOffset(), so asked lists the offset of each request the
         * model let through.
         */
        @Override protected void getRefreshResultList() { asked.add(getOffset()); }
        @Override protected void getMoreResultList() { asked.add(getOffset()); }
        @Override protected void listItemClickListener(AdapterView<?> parent, View view, int position) { clicked = position; }

        /** The answer to the request in flight. */
        void answer(List<String> page) {
            // The handler is created inside the model, so it is the model's own; onSuccess is what
            // moves the footer, the flipper and the in-flight state that the tests check.
            new ResultHandler<List<String>>() {
                @Override
                public void bindAdapterData(List<String> data) {
                    screen.rows.addAll(data);
                    ((ArrayAdapter<?>) screen.list.getAdapter()).notifyDataSetChanged();
                }
            }.onSuccess(page);
        }

        /** The request in flight fails and falls back to the rows shown. */
        void failWithCache() {
            // onException(null) on the cache handler ends the request in flight without binding
            // any rows.
            new CacheResultHandler<List<String>>() {
                @Override
                public void bindAdapterData(List<String> data) {
                }
            }.onException(null);
        }
    }

    private static List<String> rows(int n) {
        return new ArrayList<>(Collections.nCopies(n, "row"));
    }

    @Test
    public void aFullPageKeepsPagingAndAShortOneEndsIt() {
        Rows model = new Rows(new Screen());
        // Before any answer the flipper shows child 2.
        assertEquals(2, model.getViewFlipperDisplayedChild());
        model.doRefresh();
        model.doRefresh(); // still in flight: no second request
        assertEquals(Arrays.asList(0), model.asked);

        // Ten rows count as a full page here, so the flipper moves to the list (child 0) and the
        // footer stays up; reaching the last item then asks at offset 10.
        model.answer(rows(10));
        assertEquals(0, model.getViewFlipperDisplayedChild());
        assertTrue(model.screen.footer);
        model.onLastItemVisible();
        assertEquals(Arrays.asList(0, 10), model.asked);

        model.answer(rows(7)); // three short of a page: the last one
        assertFalse(model.screen.footer);
        // With the footer hidden, reaching the end again asks for nothing.
        model.onLastItemVisible();
        assertEquals(Arrays.asList(0, 10), model.asked);
        // completed is 2: one for each answered request.
        assertEquals(2, model.screen.completed);

        // onItemClick hands the position through to listItemClickListener.
        model.onItemClick(model.screen.list, null, 3, 3);
        assertEquals(3, model.clicked);
    }

    @Test
    public void anEmptyAnswerShowsTheNoResultView() {
        Rows model = new Rows(new Screen());
        model.doRefresh();
        model.answer(rows(0));
        // An empty first page flips to child 1, the no-result view, and shows no footer.
        assertEquals(1, model.getViewFlipperDisplayedChild());
        assertFalse(model.screen.footer);
    }

    @Test
    public void aFailedRequestWithCacheLetsTheNextRefreshThrough() {
        Rows model = new Rows(new Screen());
        model.doRefresh();
        model.failWithCache();
        // The failure still counts as a completed refresh and clears the request in flight, so the
        // next doRefresh asks again from offset 0.
        assertEquals(1, model.screen.completed);
        model.doRefresh();
        assertEquals(Arrays.asList(0, 0), model.asked);
    }
}
