/*
 * Lets the user type or pick a search keyword and hands it to the search-results activity.
 * onCreate loads the saved search history from the record table and the popular terms from the
 * JSON parser. Each list gets its own adapter. initUi binds those adapters to the two grids and
 * wires the keyboard, button, grid and clear-history events. Every path that starts a search ends
 * in search(), which stores the keyword, launches the results activity and finishes this one.
 */
package com.belvinex.cn.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.SearchRecordTableManager;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.myadapter.SearchRecordAdapter;
import com.belvinex.cn.myview.MyGridView;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.main.Activity_Search_Result;

import java.util.ArrayList;
import java.util.List;

public class Search_F extends BaseFragment_v2 {

    private String TAG = "Search_F";

    /* View */
    private MyGridView gridSearchRecord, gridSearchHot;
    private TextView clearRecord;
    private EditText inputSearch;
    private TextView btnSearch;

    private ParserJsonManager parserJsonManager;
    private SearchRecordTableManager recordTableManager;
    /**
     * searchRecordAdapter wraps this same list, so grid positions index straight into it, and
     * clearing it in place keeps the adapter's reference valid.
     */
    private List<TypeModel> records;
    private List<TypeModel> hots;
    private SearchRecordAdapter searchRecordAdapter;
    private SearchRecordAdapter searchHotAdapter;

    public static Search_F newInstance() {
        return new Search_F();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        recordTableManager = new SearchRecordTableManager(getActivity());
        parserJsonManager = new ParserJsonManager(getActivity());

        records = new ArrayList<TypeModel>();
        records.addAll(recordTableManager.queryAll());

        hots = new ArrayList<TypeModel>();
        hots.addAll(parserJsonManager.parserType());

        // initUi binds these adapters to the grids, so both must exist before initUi runs.
        searchRecordAdapter = new SearchRecordAdapter(getActivity(), records);
        searchHotAdapter = new SearchRecordAdapter(getActivity(), hots);


    }

    @Override
    public int loadContentView() {
        return R.layout.f_search_key;
    }

    @Override
    public void initUi() {

        /* View */
        inputSearch = (EditText) findById(R.id.input_search);
        btnSearch = (TextView) findById(R.id.search);
        gridSearchRecord = (MyGridView) findById(R.id.grid_search_record);
        gridSearchHot = (MyGridView) findById(R.id.grid_search_hot);

        clearRecord = (TextView) findById(R.id.search_record_clear);

        gridSearchRecord.setAdapter(searchRecordAdapter);
        gridSearchHot.setAdapter(searchHotAdapter);

        /* Listener */
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //是否是回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only the key-down half of Enter is handled, so one press starts at most one
                    // search. An empty field shows the hint and switches the button label to
                    // cancel instead of searching.
                    StaticMethod.hideSoft(mContext, v);

                    String key = inputSearch.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        StaticMethod.showInfo(mContext, mContext.getResources().getString(R.string.hint_search));
                        btnSearch.setText(mContext.getResources().getString(R.string.cancle));
                    } else {
                        btnSearch.setText(mContext.getResources().getString(com.hyphenate.easeui.R.string.search));
                        search(key);
                    }

                }
                // Returning false leaves the key event unconsumed, so the field's default key
                // handling still runs.
                return false;
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label only reflects whether the field is empty. The click handler re-reads
                // the text itself rather than trusting the label.
                String key = s.toString();
                if (TextUtils.isEmpty(key)) {
                    btnSearch.setText(mContext.getResources().getString(R.string.cancle));
                } else {
                    btnSearch.setText(mContext.getResources().getString(com.hyphenate.easeui.R.string.search));
                }
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideSoft(mContext, v);
                String key = inputSearch.getText().toString();
                // Non-empty text searches; empty text closes the hosting activity, matching the
                // cancel label the watcher shows for an empty field.
                if (!TextUtils.isEmpty(key)) {
                    search(key);
                } else {
                    StaticMethod.hideSoft(mContext, v);
                    getActivity().finish();
                }
            }
        });

        gridSearchRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes records directly, which holds because the adapter wraps
                // this same list.
                String key = records.get(position).getTag();
                search(key);
            }
        });

        gridSearchHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Popular terms go through the same search() as history entries, so choosing one
                // also adds it to the history table.
                String key = hots.get(position).getTag();
                search(key);
            }
        });

        clearRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The table, the shared list and the adapter are cleared in that order, leaving
                // the history grid empty.
                recordTableManager.delAll();
                records.clear();
                searchRecordAdapter.refreshData(records);
            }
        });
    }

    public void search(String key) {
        // Records the keyword before leaving; for example, tapping a hot term "x" saves "x" to the
        // record table that onCreate reads the history from.
        recordTableManager.add(key);

        Bundle bundle = new Bundle();
        // The results screen gets one bundle under the "KEY_bundle" extra: KEY_case 1, KEY_id 0,
        // and the keyword in KEY_tag, the key Search_Result_F reads from its arguments.
        bundle.putInt("KEY_case", 1);
        bundle.putInt("KEY_id", 0);
        bundle.putString("KEY_tag", key);

        Intent intent = new Intent(getActivity(), Activity_Search_Result.class);
        intent.putExtra("KEY_bundle", bundle);
        getActivity().startActivity(intent);
        // Hides the keyboard through the input field and finishes this activity, so Back from the
        // results screen does not return here.
        StaticMethod.hideSoft(mContext, inputSearch);
        getActivity().finish();
    }
}
