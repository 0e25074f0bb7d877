/*
 * A multi-type list adapter in which type 0 items are group headers with a title and icon, and
 * type 2 items are entries with name, times and count. The constructor registers a layout for each
 * type, and onBindItemHolder casts each item by its type to pick the binder. Tapping a collapsed
 * header calls expandAll on its position.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseMultiAdapter;
import com.teldazo.base.Level0Item;
import com.teldazo.base.Level1Item;
import com.teldazo.base.Person;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.bean.MultiItemEntity;

public class ExpandableItemAdapter extends BaseMultiAdapter<MultiItemEntity> {
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();

    public static final int TYPE_LEVEL_ZERO = 0;
    public static final int TYPE_LEVEL_ONE = 1;
    public static final int TYPE_ENTITY = 2;

    public ExpandableItemAdapter(Context context) {
        super(context);

        // 具体项中，多布局item样式方法，二级目录布局显示
        addItemType(TYPE_LEVEL_ZERO, R.layout.layout_task_title);
        // Only types 0 and 2 get a layout here.
        addItemType(TYPE_ENTITY, R.layout.layout_task_child);
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        MultiItemEntity entity = getDataList().get(position);

        // The cast follows the type: type 0 items must be Level0Item and type 2 items must be
        // Person, while other types are left unbound.
        switch (entity.getItemType()) {
            case TYPE_LEVEL_ZERO:
                final Level0Item item = (Level0Item) entity;
                bindLevel0Item(holder, position, item);
                break;
            case TYPE_ENTITY:
                final Person person = (Person) entity;
                bindEntityItem(holder, position, person);
                break;
        }
    }

    private void bindLevel0Item(SuperViewHolder holder, final int position, final Level0Item item) {

        TextView title = holder.getView(R.id.txt_title);
        ImageView img = holder.getView(R.id.img_icon);
        title.setText(item.title);
        img.setImageResource(item.icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Level 0 item pos: " + position);
                // An already expanded header ignores the tap, and a collapsed one is expanded at
                // the position captured when the row was bound.
                if (!item.isExpanded()) {//展开
                    expandAll(position, false);
                }
            }
        });

    }


    private void bindLevel1Item(SuperViewHolder holder, final int position, final Level1Item item) {

    }


    private void bindEntityItem(SuperViewHolder holder, final int position, final Person person) {

        TextView tvName = holder.getView(R.id.txt_name);
        TextView tvTimes = holder.getView(R.id.txt_times);
        TextView tvCount = holder.getView(R.id.txt_count);

        // All three texts are set on every bind, so a recycled row never keeps the previous
        // entry's values.
        tvName.setText(person.name);
        tvTimes.setText(person.times);
        tvCount.setText(person.count);

    }
}
