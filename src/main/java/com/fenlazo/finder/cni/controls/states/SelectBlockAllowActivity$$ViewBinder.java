/*
 * Wires the views of SelectBlockAllowActivity's layout into its public fields and attaches its
 * input handlers. bind creates an InnerUnbinder whose constructor looks up each required view by
 * id and assigns it to the target. It also installs a TextWatcher on the search field that
 * forwards text to searchNumber, and click listeners on both tabs that call selectTab. The
 * unbinder keeps the views it listens to, so unbind can clear each field it set, detach the
 * watcher and click listeners, and drop the target. A second unbind call throws.
 */
package com.fenlazo.finder.cni.controls.states;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;

public class SelectBlockAllowActivity$$ViewBinder<T extends SelectBlockAllowActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All view lookups run in the InnerUnbinder constructor; the caller must keep the returned
    // Unbinder to release the views and listeners later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SelectBlockAllowActivity> implements Unbinder {
    /**
     * unbind sets this to null, and a null value is how a second unbind detects that the bindings
     * are already cleared.
     */
    protected T target;

    /**
     * The search field and both tabs are kept here, separate from the target's fields, so unbind
     * can still remove their listeners after it has nulled those fields.
     */
    private View searchFieldView;

    private TextWatcher searchFieldWatcher;

    private View recentActivityTabView;

    private View pastBlocksTabView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.titleBar = finder.findRequiredViewAsType(source, R.id.title_bar_id, "field 'titleBar'", TitleBar.class);
      target.animationContainer = finder.findRequiredViewAsType(source, R.id.animation_container, "field 'animationContainer'", LinearLayout.class);
      // findRequiredView throws if the layout has no view with this id; the description names both
      // the field and the handler method for that error.
      view = finder.findRequiredView(source, R.id.enter_number_text_box, "field 'searchField' and method 'searchNumber'");
      target.searchField = (EditText) finder.castView(view, R.id.enter_number_text_box, "field 'searchField'");
      searchFieldView = view;
      // Only afterTextChanged does anything. After every edit it casts the Editable to
      // CharSequence and passes it to searchNumber.
      searchFieldWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.searchNumber(
            finder.<CharSequence>castParam(p0, "afterTextChanged", 0, "searchNumber", 0));
        }
      };
      ((TextView) view).addTextChangedListener(searchFieldWatcher);
      target.listTitle = finder.findRequiredViewAsType(source, R.id.list_header_text, "field 'listTitle'", TextView.class);
      target.tabs = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
      view = finder.findRequiredView(source, R.id.recent_activity_tab, "field 'recentActivityTab' and method 'selectTab'");
      target.recentActivityTab = (FontedTextView) finder.castView(view, R.id.recent_activity_tab, "field 'recentActivityTab'");
      recentActivityTabView = view;
      // ButterKnife's DebouncingOnClickListener collapses rapid repeated clicks before calling
      // doClick, so a double tap selects a tab once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.selectTab(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.past_blocks_tab, "field 'pastBlocksTab' and method 'selectTab'");
      target.pastBlocksTab = (FontedTextView) finder.castView(view, R.id.past_blocks_tab, "field 'pastBlocksTab'");
      pastBlocksTabView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.selectTab(p0);
        }
      });
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
      target.emptyListMessage = finder.findRequiredViewAsType(source, R.id.empty_list_message, "field 'emptyListMessage'", TextView.class);
      target.autoCompleteList = finder.findRequiredViewAsType(source, R.id.search_activity_list, "field 'autoCompleteList'", ListView.class);
      target.noSearchResultMessage = finder.findRequiredViewAsType(source, R.id.no_activity_found_message, "field 'noSearchResultMessage'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws here, before any field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleBar = null;
      target.animationContainer = null;
      target.searchField = null;
      target.listTitle = null;
      target.tabs = null;
      target.recentActivityTab = null;
      target.pastBlocksTab = null;
      target.recyclerView = null;
      target.emptyListMessage = null;
      target.autoCompleteList = null;
      target.noSearchResultMessage = null;

      ((TextView) searchFieldView).removeTextChangedListener(searchFieldWatcher);
      searchFieldWatcher = null;
      searchFieldView = null;
      recentActivityTabView.setOnClickListener(null);
      recentActivityTabView = null;
      pastBlocksTabView.setOnClickListener(null);
      pastBlocksTabView = null;

      this.target = null;
    }
  }
}
