/*
 * Collects domain search filters (expiry date range, renewal or redemption type, keyword, domain
 * category and sort order) and returns them to the calling activity as intent extras. onCreate
 * binds the views, reads the current filters from the launching intent and builds the localized
 * name arrays for the two selection lists. It then calls initView, which shows those values in the
 * UI and wires the listeners. Category and sort choices go through SimpleSelectListActivity and
 * come back in onActivityResult under request codes 998 and 999, while the expiry range is entered
 * in two consecutive date pickers. The search button packs the fields into a RESULT_OK intent;
 * back and reset finish without setting a result.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.dtrade.DomainManagerListFragment;
import com.alibaba.aliyun.biz.products.dtrade.SimpleSelectListActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SPM("a2c3c.10433546")
public class DomainSearchParamsActivity extends AliyunBaseActivity {

    /**
     * Values of searchType and the extra_data_field_type extra; ALL is only read when restoring
     * the radio group, since choosing All stores null.
     */
    public static final String SEARCH_PARAM_TYPE_RENEW="renewals";
    public static final String SEARCH_PARAM_TYPE_REDEEM="redemption";
    public static final String SEARCH_PARAM_TYPE_ALL="all";


    public KAliyunHeader2 header;
    public TextView searchButton;
    public RadioGroup typeGroup;
    public EditText keywordInput;
    public TextView expireDateView;
    public TextView resetButton;

    public List_3 domainTypeList;
    public List_3 sortList;


    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * -1 marks an unset bound; onCreate overwrites both with 0 when the extra is absent, and
     * initView shows the range only when both are above 0.
     */
    public Long expireStart = -1L;
    public Long expireEnd = -1L;
    public String searchType = null;
    public String keyword = null;
    /**
     * Stays null until the caller passes a sort or the user picks one, and null is sent back as
     * is.
     */
    public DomainManagerListFragment.SortType sortType = null;
    /**
     * One of "New gTLD", "gTLD", "ccTLD", "other", or null for all categories; initView and
     * onActivityResult map it to and from a row index.
     */
    public String domainType = null;

    public String[] sortNames = null;
    public String[] domainTypeNames = null;

    /**
     * Row of the current domainType in domainTypeNames, passed to the selection list as its
     * preselected row.
     */
    public int domainTypeIndex = 0;

//0-全部 1-新通用 2-通用 3-国别 4-其他
    /**
     * 显示时间选择器
     *
     * @param defaultCalendar 初始化时间
     * @param title           标题
     * @param isStart         开始or结束
     */
    public final void showDateTimePicker(final Calendar defaultCalendar, String title, final boolean isStart) {
        // First called with isStart true; the start dialog's callback calls this method again for
        // the end date, using the chosen start as default and minimum, so the range is entered in
        // two steps.
        try {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // Choosing the start stores nothing yet; the date, at midnight, is
                            // carried into the end picker.
                            if (isStart) {
                                Calendar endDate = Calendar.getInstance();
                                endDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                showDateTimePicker(endDate, getString(R.string.data_picker_stop), false);
                            } else {
                                Calendar calendarEnd = Calendar.getInstance();
                                calendarEnd.add(Calendar.DAY_OF_YEAR, 30);
                                calendarEnd.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                                // The end picker's minimum date is the start picked in the
                                // previous step, so it serves as the range start; the end is set
                                // to 23:59:59 so the whole last day is included.
                                expireStart = view.getMinDate().getTimeInMillis();
                                expireEnd = calendarEnd.getTimeInMillis();
                                expireDateView.setText(String.format(getResources().getString(R.string.date_cursor_format), dateFormat.format(expireStart), dateFormat.format(expireEnd)));
                            }

                        }
                    },
                    defaultCalendar.get(Calendar.YEAR),
                    defaultCalendar.get(Calendar.MONTH),
                    defaultCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setSwitcherVisiable(View.GONE);
            datePickerDialog.setHeaderTextSize(18);
            datePickerDialog.setAccentColor(
                    ContextCompat.getColor(this, R.color.bg_primary));
            // Blocks picking an end before the start; for the start picker the minimum is 30 days
            // before today, as set by the caller.
            datePickerDialog.setMinDate(defaultCalendar);
            Calendar maxdate = Calendar.getInstance();
            // The latest selectable date is 3650 days after today.
            maxdate.add(Calendar.DAY_OF_YEAR, 3650);
            datePickerDialog.setMaxDate(maxdate);
            datePickerDialog.vibrate(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setTitle(title);
            datePickerDialog.show(getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            // A failure while building or showing the dialog is only logged, and the stored range
            // stays as it was.
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
        // Counted on each call, so one start-then-end selection records two events.
        TrackUtils.count("Domain_Con", "InputExpireRange");
    }

    public void initView() {

        header.setTitle(this.getResources().getString(R.string.domain_search_param_title));
        header.showLeft();
        // Back does not call setResult, so the caller receives no filter data.
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DomainSearchParamsActivity.this.finish();
                TrackUtils.count("Domain_Con","Reset");
            }
        });

        // Shows a range passed in by the caller; 0 (extra missing) or -1 fails this test and
        // leaves the view's default text.
        if (expireStart > 0 && expireEnd > 0) {
            expireDateView.setText(String.format(getResources().getString(R.string.date_cursor_format), dateFormat.format(expireStart), dateFormat.format(expireEnd)));
        }

        expireDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar defaultCalendar = Calendar.getInstance();
                defaultCalendar.add(Calendar.DAY_OF_YEAR,-30);
                showDateTimePicker(defaultCalendar,getString(R.string.data_picker_start),true);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // These keys are the same ones onCreate reads, so one set of keys serves both
                // directions.
                data.putExtra("extra_data_field_expire_start",expireStart);
                data.putExtra("extra_data_field_expire_end",expireEnd);
                // An empty input is sent as null instead of an empty string.
                data.putExtra("extra_data_field_keyword",
                                TextUtils.isEmpty(keywordInput.getText().toString())
                                ?null:keywordInput.getText().toString());

                data.putExtra("extra_data_field_type",searchType);
                data.putExtra("extra_data_field_domain_type",domainType);
                data.putExtra("extra_data_field_sort",sortType);
                // RESULT_OK is the only result code onActivityResult here accepts
                // from its own pickers.
                setResult(Activity.RESULT_OK,data);
                finish();
                TrackUtils.count("Domain_Con","Search");
            }
        });

        // Reset finishes without a result, the same as back.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Null, empty or "all" checks All; any other unrecognised value leaves the group with no
        // check.
        if (!TextUtils.isEmpty(searchType) && !SEARCH_PARAM_TYPE_ALL.equals(searchType)) {
            if (SEARCH_PARAM_TYPE_RENEW.equals(searchType)) {
                typeGroup.check(R.id.param_type_renew);
            } else if (SEARCH_PARAM_TYPE_REDEEM.equals(searchType)) {
                typeGroup.check(R.id.param_type_redeem);
            }
        } else {
            typeGroup.check(R.id.param_type_all);
        }
        // Attached after the initial check, so restoring the saved type fires no tracking event
        // and leaves searchType untouched.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All maps to null, not to SEARCH_PARAM_TYPE_ALL.
                if (checkedId == R.id.param_type_all) {
                    searchType = null;
                } else if (checkedId == R.id.param_type_renew) {
                    searchType = SEARCH_PARAM_TYPE_RENEW;
                    TrackUtils.count("Domain_Con","ToContinuation");
                } else if (checkedId == R.id.param_type_redeem) {
                    TrackUtils.count("Domain_Con","ToRedeem");
                    searchType = SEARCH_PARAM_TYPE_REDEEM;
                } else {
                    searchType = null;
                }
            }
        });

        if (!TextUtils.isEmpty(keyword)) {
            keywordInput.setText(keyword);
        }

        domainTypeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 998 routes the answer to the domain type branch of
                // onActivityResult.
                SimpleSelectListActivity.launchForResult(DomainSearchParamsActivity.this,domainTypeNames,getString(R.string.domain_search_sort_type),domainTypeIndex,998);
            }
        });

        sortList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 999 is the sort branch; the preselected row is sortType.getType(),
                // or 0 when no sort is set.
                SimpleSelectListActivity.launchForResult(DomainSearchParamsActivity.this,
                        sortNames,getString(R.string.domain_search_sort_type)
                        ,sortType==null?0:sortType.getType(),999);
            }
        });
        if (sortType !=null) {
            sortList.setTitle(sortType.Name(this));
        }
        // Maps the stored category string to its row, e.g. "ccTLD" gives index 3 and the title
        // domainTypeNames[3]; unknown strings fall back to row 0, All. This needs domainTypeNames
        // to be built before initView runs.
        if(domainType == null) {
            domainTypeIndex = 0;
            domainTypeList.setTitle(domainTypeNames[0]);
        } else {
            switch (domainType) {
                case "New gTLD":
                    domainTypeIndex=1;
                    break;
                case "gTLD":
                    domainTypeIndex=2;
                    break;
                case "ccTLD":
                    domainTypeIndex=3;
                    break;
                case "other":
                    domainTypeIndex=4;
                    break;
                default:
                    domainTypeIndex=0;
            }
            domainTypeList.setTitle(domainTypeNames[domainTypeIndex]);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice returns another result code or no data, and is ignored.
        if (resultCode == Activity.RESULT_OK && data!=null) {
            if (requestCode == 999 ) {// 排序方式
                int sortIndex = data.getIntExtra("index",-1);
                String sortName =data.getStringExtra("value");
                // A negative index or an empty label means no usable choice, so sortType keeps its
                // value.
                if (sortIndex < 0 || TextUtils.isEmpty(sortName)) {
                    return;
                }
                // If getTypeById gives null, sortType is cleared but the title keeps its previous
                // text.
                sortType = DomainManagerListFragment.SortType.getTypeById(sortIndex);
                if (sortType != null) {
                    sortList.setTitle(sortType.Name(this));
                }
            } else if (requestCode == 998) {// 域名类型
                int index = data.getIntExtra("index",-1);
                String name =data.getStringExtra("value");
                // The upper bound check stops indexing past the five category names.
                if (index < 0 || TextUtils.isEmpty(name) || index >= domainTypeNames.length) {
                    return;
                }
                domainTypeList.setTitle(domainTypeNames[index]);
                // Reverse of the mapping in initView, e.g. row 2 stores "gTLD" and row 0 stores
                // null for all categories.
                switch (index) {
                    case 0:
                        domainType = null;
                        break;
                    case 1:
                        domainType = "New gTLD";
                        break;
                    case 2:
                        domainType = "gTLD";
                        break;
                    case 3:
                        domainType = "ccTLD";
                        break;
                    case 4:
                        domainType = "other";
                        break;
                    default:
                        domainType = null;
                        break;
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_search_params);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        searchButton = (TextView) findViewById(R.id.btn_search);
        typeGroup = (RadioGroup) findViewById(R.id.type);
        keywordInput = (EditText) findViewById(R.id.keyword);
        expireDateView = (TextView) findViewById(R.id.expire_date);
        resetButton = (TextView) findViewById(R.id.reset);

        domainTypeList = findViewById(R.id.domainType);
        sortList = findViewById(R.id.sort);


        // Extras missing from the intent give 0 for the dates and null for the others.
        if (getIntent() != null) {
            expireStart = getIntent().getLongExtra("extra_data_field_expire_start",0);
            expireEnd = getIntent().getLongExtra("extra_data_field_expire_end",0);
            keyword = getIntent().getStringExtra("extra_data_field_keyword");
            searchType = getIntent().getStringExtra("extra_data_field_type");
            sortType = (DomainManagerListFragment.SortType) getIntent().getSerializableExtra("extra_data_field_sort");
            domainType = getIntent().getStringExtra("extra_data_field_domain_type");

        }
        // The order of these names is the row order of the sort picker, and the returned row index
        // is what getTypeById receives.
        sortNames = new String[] {
                DomainManagerListFragment.SortType.ST_EXPIRE_UP.Name(DomainSearchParamsActivity.this)
                ,DomainManagerListFragment.SortType.ST_EXPIRE_DOWN.Name(DomainSearchParamsActivity.this)
                ,DomainManagerListFragment.SortType.ST_REGISTER_UP.Name(DomainSearchParamsActivity.this)
                ,DomainManagerListFragment.SortType.ST_REGISTER_DOWN.Name(DomainSearchParamsActivity.this)};

        // Five rows matching indices 0 to 4 in initView and onActivityResult.
        domainTypeNames = new String[]{getString(R.string.domain_search_domain_all),
                getString(R.string.domain_search_domain_NG),
                getString(R.string.domain_search_domain_G),
                getString(R.string.domain_search_domain_CT),
                getString(R.string.domain_search_domain_other)};

        // Runs last because it reads the intent values and both name arrays.
        initView();
    }
}
