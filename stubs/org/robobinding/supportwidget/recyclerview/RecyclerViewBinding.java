// Stand-in for RoboBinding's support-widget RecyclerView binding (that module is not served): the
// binding that the app's binder factory registers for RecyclerView. It binds source and itemLayout
// (one layout or a list, as on an AdapterView); RoboBinding's own data-set adapter inflates and binds
// each row, and the RecyclerView's adapter shows those rows and follows the data set's changes.
package org.robobinding.supportwidget.recyclerview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.robobinding.BindingContext;
import org.robobinding.attribute.ChildAttributeResolverMappings;
import org.robobinding.attribute.ChildAttributeResolvers;
import org.robobinding.attribute.ResolvedGroupAttributes;
import org.robobinding.viewattribute.grouped.ChildViewAttributesBuilder;
import org.robobinding.viewattribute.grouped.GroupedViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.widget.adapterview.DataSetAdapter;
import org.robobinding.widget.adapterview.DataSetAdapterBuilder;
import org.robobinding.widget.adapterview.DataSetAdapterUpdater;
import org.robobinding.widget.adapterview.ItemLayoutUpdater;
import org.robobinding.widget.adapterview.ItemLayoutsUpdater;
import org.robobinding.widget.adapterview.RowLayoutAttributeAdapter;
import org.robobinding.widget.adapterview.RowLayoutAttributeFactory;
import org.robobinding.widget.adapterview.RowLayoutUpdater;
import org.robobinding.widget.adapterview.RowLayoutsUpdater;
import org.robobinding.widget.adapterview.SourceAttribute;

/**
 * Binds a RecyclerView's source and itemLayout as one group: source resolves to a value model and
 * itemLayout to a property, and both feed one DataSetAdapterBuilder, which postBind builds and
 * wraps in RowsAdapter. RowsAdapter forwards the count and view type, and any change or
 * invalidation of the data set becomes notifyDataSetChanged. Each holder starts as an empty
 * wrap-content frame. Binding offers the frame's first child back as the reusable row; a row that
 * comes back different is added to the frame, and its width and height are copied to the frame.
 */
public class RecyclerViewBinding implements ViewBinding<RecyclerView> {
    static final String SOURCE = "source";
    static final String ITEM_LAYOUT = "itemLayout";

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<RecyclerView> mappings) {
        mappings.mapGroupedAttribute(DataSetAttributes.class, SOURCE, ITEM_LAYOUT);
    }

    public static class DataSetAttributes implements GroupedViewAttribute<RecyclerView> {
        private final DataSetAdapterBuilder builder = new DataSetAdapterBuilder();

        @Override
        public String[] getCompulsoryAttributes() {
            return new String[] {SOURCE, ITEM_LAYOUT};
        }

        @Override
        public void mapChildAttributeResolvers(ChildAttributeResolverMappings resolverMappings) {
            resolverMappings.map(ChildAttributeResolvers.valueModelAttributeResolver(), SOURCE);
            resolverMappings.map(ChildAttributeResolvers.propertyAttributeResolver(), ITEM_LAYOUT);
        }

        @Override
        public void validateResolvedChildAttributes(ResolvedGroupAttributes groupAttributes) {
        }

        @Override
        public void setupChildViewAttributes(RecyclerView view, ChildViewAttributesBuilder<RecyclerView> attributes) {
            attributes.add(SOURCE, new SourceAttribute(builder));
            attributes.add(ITEM_LAYOUT, new RowLayoutAttributeAdapter(new RowLayoutAttributeFactory(view,
                    new RowLayoutAttributeFactory.UpdaterProvider() {
                        @Override
                        public RowLayoutUpdater createRowLayoutUpdater() {
                            return new ItemLayoutUpdater(builder);
                        }

                        @Override
                        public RowLayoutsUpdater createRowLayoutsUpdater() {
                            return new ItemLayoutsUpdater(builder);
                        }

                        @Override
                        public DataSetAdapterUpdater createDataSetAdapterUpdater() {
                            throw new UnsupportedOperationException("a RecyclerView's itemLayout names its layouts");
                        }
                    })));
        }

        @Override
        public void postBind(RecyclerView view, BindingContext bindingContext) {
            view.setAdapter(new RowsAdapter(builder.build()));
        }
    }

    /** Each holder is a frame that keeps the row view RoboBinding made for it and binds it again for its position. */
    static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final DataSetAdapter rows;

        RowsAdapter(DataSetAdapter rows) {
            this.rows = rows;
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View row = frame.getChildCount() == 0 ? null : frame.getChildAt(0);
            View bound = rows.getView(position, row, frame);
            if (bound != row) {
                ViewGroup.LayoutParams params = bound.getLayoutParams();
                if (params != null) {
                    frame.setLayoutParams(new RecyclerView.LayoutParams(params.width, params.height));
                }
                frame.addView(bound);
            }
        }
    }
}
