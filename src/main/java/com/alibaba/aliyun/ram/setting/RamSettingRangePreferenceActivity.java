/*
 * Lets the user pick one integer within a fixed range for one of three password settings and
 * returns it to the calling fragment. launch reuses the request code as the setting type. onCreate
 * reads the type back (17 if absent), and setupForType picks the title, prompts, label formats and
 * bounds for that type. The range bar's left thumb is placed at index 0, and the chosen value is
 * the minimum plus the thumb offset. The RangeBar listener keeps currentSelectValue and the shown
 * text in step. OK returns currentSelectValue, and close finishes with no result.
 */
package com.alibaba.aliyun.ram.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.rangebar.RangeBar;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public class RamSettingRangePreferenceActivity extends AliyunBaseActivity {

    public AliyunHeader header;
    public TextView topPromptView;     // header 以下内容
    public TextView currentValueView;
    public TextView leftTextView;
    public TextView rightTextView;
    public RangeBar rangeBar;
    public TextView bottomPromptView;

    public int currentSelectValue;
    public int miniValue;
    public int maxValue;
    /**
     * Stays empty for type 19, which makes updateCurrentValueText redraw the highlighted top
     * prompt instead of currentValueView.
     */
    public String valueFormat = "";

    /**
     * requestCode is also sent as _settingType, so callers must use 17, 19 or 20 as the request
     * code. Any other value leaves the title and prompts empty and both bounds at 0, which gives a
     * single tick.
     */
    public static void launch(AliyunBaseFragment context, int requestCode, int currentValue) {
        Intent intent = new Intent(context.getActivity(), RamSettingRangePreferenceActivity.class);
        intent.putExtra("_currentValue", currentValue);
        intent.putExtra("_settingType", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    // type: 17 密码长度, 19 历史密码检查, 20 重试策略
    public final void setupForType(int type, int currentValue) {
        String title = "";
        String bottomPrompt = "";
        // Label format used for types other than 17, 19 and 20.
        String leftRightValueFormat = getResources().getString(R.string.ram_passwd_length_formatter);     // 默认格式
        if (type == 17) {
            title = getResources().getString(R.string.ram_passwd_length);
            topPromptView.setText(getResources().getString(R.string.ram_passwd_length));

            valueFormat = getResources().getString(R.string.ram_passwd_length_formatter);
            leftRightValueFormat = getResources().getString(R.string.ram_passwd_length_formatter);
            miniValue = 8;
            maxValue = 32;
        } else if (type == 19) {
            title = getResources().getString(R.string.ram_passwd_history_check);
            // Type 19 shows the value inside the top prompt rather than in currentValueView, since
            // valueFormat is not set for it.
            setHighlightedPrompt(String.format(getResources().getString(R.string.ram_passwd_validate_prompt_formatter), currentValue), currentValue);
            bottomPrompt = getResources().getString(R.string.ram_passwd_validate_bottom_prompt);
            leftRightValueFormat = getResources().getString(R.string.ram_passwd_retry_formatter);

            miniValue = 0;
            maxValue = 24;
        } else if (type == 20) {
            title = getResources().getString(R.string.ram_passwd_retry_policy);
            topPromptView.setText(getResources().getString(R.string.ram_passwd_retry_top_prompt));
            bottomPrompt = getResources().getString(R.string.ram_passwd_retry_bottom_prompt);

            valueFormat = getResources().getString(R.string.ram_passwd_retry_formatter);
            leftRightValueFormat = getResources().getString(R.string.ram_passwd_retry_formatter);
            miniValue = 0;
            maxValue = 32;
        }

        header.setTitle(title);
        bottomPromptView.setText(bottomPrompt);
        leftTextView.setText(String.format(leftRightValueFormat, miniValue));
        rightTextView.setText(String.format(leftRightValueFormat, maxValue));
        // Clamped for display: for type 17, 40 shows 32 and 5 shows 8. With the empty valueFormat
        // of type 19 this yields an empty string, so currentValueView stays blank for that type.
        currentValueView.setText(String.format(valueFormat, Math.min(Math.max(currentValue, miniValue), maxValue)));

        // One tick per allowed value: for type 17, 8..32 gives 25 ticks, indices 0 to 24.
        rangeBar.setTickCount(maxValue - miniValue + 1);
        // The thumb index is the value's offset from miniValue. For type 17, 40 is pinned to index
        // 24, and 12 maps to index 4.
        if (currentValue > maxValue) {        // 将当前值设置为最大可以运行值
            rangeBar.setThumbIndices(0, maxValue - miniValue);
        } else if (currentValue < miniValue) {
            // 将当前值设置为最小可以运行值
            rangeBar.setThumbIndices(0, miniValue - miniValue);
        } else {
            rangeBar.setThumbIndices(0, currentValue - miniValue);
        }
        // Starts within miniValue..maxValue even when the passed value is outside it.
        currentSelectValue = Math.min(Math.max(currentValue, miniValue), maxValue);

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // The offset between the thumbs added to miniValue: for type 17, with the left
                // thumb at 0 and the right at index 4, the value is 8 + 4 = 12.
                currentSelectValue = miniValue + (rightThumbIndex - leftThumbIndex);
                updateCurrentValueText();
            }
        });
    }

    public final void updateCurrentValueText() {
        if (!TextUtils.isEmpty(valueFormat)) {
            currentValueView.setText(String.format(valueFormat, currentSelectValue));
        } else {
            setHighlightedPrompt(String.format(getResources().getString(R.string.ram_passwd_validate_prompt_formatter), currentSelectValue), currentSelectValue);
        }
    }

    public final void submitResult() {
        Intent intent = new Intent();
        // Returned as an int under the same key launch used for the input value.
        intent.putExtra("_currentValue", currentSelectValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_range_setting);
        header = (AliyunHeader) findViewById(R.id.header);
        header.setLeftButtonVisibility(View.GONE);
        header.showClose(getString(R.string.action_cancel));
        header.setCloseButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RamSettingRangePreferenceActivity.this.finish();
            }
        });

        header.setRightTextEnable(true);
        header.setRightText(getString(R.string.action_ok));
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });

        topPromptView = (TextView) findViewById(R.id.top_prompt);
        currentValueView = (TextView) findViewById(R.id.current_value);
        leftTextView = (TextView) findViewById(R.id.left_text);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rangeBar = (RangeBar) findViewById(R.id.rangebar_inner);
        bottomPromptView = (TextView) findViewById(R.id.bottom_prompt);

        if (getIntent() != null) {
            int currentValue = getIntent().getIntExtra("_currentValue", 0);

            // A missing setting type defaults to 17.
            setupForType(getIntent().getIntExtra("_settingType", 17), currentValue);
        }
    }

    /**
     * Colors the prompt in three runs. The first run is the prefix, whose length is that of
     * ram_passwd_validate_prompt_previous plus one space, in the subtlest color. The second is the
     * digits of inputGroups in the subtle color. The third runs from there up to, but not
     * including, the final character, in the subtlest color. With a 10-character prefix and value
     * 12, the runs are 0–11, 11–13 and 13 to length − 1. The offsets assume the formatted prompt
     * starts with that prefix, a space and then the number.
     */
    public final void setHighlightedPrompt(String prompt, int inputGroups) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(prompt);
        int firstOfInputGroups = getString(R.string.ram_passwd_validate_prompt_previous).length() + 1;  // + space
        int firstOfSufixText = firstOfInputGroups + String.valueOf(inputGroups).length();

        // set color for prompt
        ForegroundColorSpan promptColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_subtlest));
        spannableStringBuilder.setSpan(promptColorSpan,
                0,
                firstOfInputGroups,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // set color for inputGroups
        ForegroundColorSpan inputGroupColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_subtle));
        spannableStringBuilder.setSpan(inputGroupColorSpan,
                firstOfInputGroups,
                firstOfSufixText,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // set color for suffix text
        ForegroundColorSpan sufixFormatterColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_subtlest));
        spannableStringBuilder.setSpan(sufixFormatterColorSpan,
                firstOfSufixText,
                prompt.length() - 1,       // EndOfChar
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        topPromptView.setText(spannableStringBuilder);

    }

}
