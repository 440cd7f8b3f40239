/*
 * Shows the console settings panel for one host's terminal session: disconnect, character
 * encoding, keyboard settings, font size and background color. onCreateView inflates the layout
 * and finds every child view. onViewCreated then loads ColorStorage and calls initView, which
 * wires the listeners and so depends on both steps having run and on host being non-null. Font
 * size and encoding changes reach the live TerminalBridge that TerminalManager holds for the host,
 * and encoding is also saved through SshHostServiceImpl. Color choices are written to color scheme
 * 0, after which a registered BGChangeListener is notified.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.SshHostServiceImpl;
import com.alibaba.aliyun.ssh.org.KeyBoardActivity;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.data.ColorStorage;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalBridge;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalManager;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.rangebar.KTextSizeSelectRangeBar;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SSHFragment extends Fragment implements View.OnClickListener{

    private TextView disconnect;

    private TextView encoding;

    private TextCodingSettingView encodingSettingView;

    private RelativeLayout encodingLayout;

    private RelativeLayout keyboardLayout;

    private KTextSizeSelectRangeBar sizeBar;

    private TextView fontSize;

    private TextView blackText;

    private TextView yellowText;

    private TextView indigoText;

    private TextView greyText;

    private TextView greenText;

    private TextView brownText;

    private View view ;

    private Activity activity;

    private TerminalManager manager;

    private HostBean host;

    private Context context;

    private CommonDialog confirmDilaog;

    /**
     * Filled in initView with the ten sizes 9 through 18 that the size bar offers.
     */
    private int[] defaultFontSize = new int[10];

    /**
     * Charset names are the keys of this map; its values are not read here.
     */
    private Map<String,String> mCharsetData;

    private ColorStorage hostDb;

    /**
     * Optional and may be null; notified after each color swatch click.
     */
    private BGChangeListener bgClickListener;

    /**
     * Keeps the caller's context, host and manager. The context is later cast to Activity, so it
     * has to be one.
     */
    public SSHFragment(Context context, HostBean host, TerminalManager manager){
        this.context = context;
        this.host = host;
        this.manager = manager;
    }

    private void initView(Context context){
        activity = (Activity) context;
        // defaultFontSize[i] = 9 + i, so index 0 holds 9 and index 9 holds 18.
        for(int i = 0;i < defaultFontSize.length;i++){
            defaultFontSize[i] = 9 + i;
        }
        encodingSettingView = new TextCodingSettingView(activity);
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button disconnects the host's bridge when one is connected; the left
                // button only cancels.
                confirmDilaog = CommonDialog.create(context, confirmDilaog,
                        null,
                        context.getString(R.string.diconnection_ssh),
                        context.getString(R.string.cancel),
                        null,
                        context.getString(R.string.ok),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                TerminalManager manager = SSHFragment.this.manager;
                                if (host != null && manager != null) {
                                    TerminalBridge connectedBridge = manager.getConnectedBridge(host);
                                    if(connectedBridge != null) {
                                        connectedBridge.dispatchDisconnect(true);
                                    }
                                }
                                // Runs whether or not a connected bridge was found.
                                activity.finish();
                                TrackUtils.count("ECS_Con", "Disconnect");
                            }
                        });
                confirmDilaog.show();
            }
        });

        encodingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                encodingSettingView.show();
            }
        });

        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens keyboard settings and finishes the current activity, so it is not left on
                // the back stack under them.
                Intent keyboardSettingIntent  = new Intent(context, KeyBoardActivity.class);
                context.startActivity(keyboardSettingIntent);
                ((Activity) context).finish();
            }
        });

        // All six swatches route to this fragment's onClick, which tells them apart by view ID.
        blackText.setOnClickListener(this);
        yellowText.setOnClickListener(this);
        indigoText.setOnClickListener(this);
        greyText.setOnClickListener(this);
        greenText.setOnClickListener(this);
        brownText.setOnClickListener(this);

        // A chosen charset updates the label, the live bridge and the saved host through
        // setEncoding.
        encodingSettingView.setOnItemSelectedListener(new TextCodingSettingView.OnItemSelectedListener<ListPopDownDialog.FilterOption>() {
            @Override
            public void onItemSelected(int position, ListPopDownDialog.FilterOption bean) {
                encoding.setText(bean.display);
                setEncoding(host,bean.display);
            }
        });
        fontSize.setText(String.valueOf(host.getFontSize()));
        // The bar starts at the host's stored size. Each pick is applied to the live bridge and
        // the label, but the host is not saved here.
        sizeBar.setTextWithFontSize("A", host.getFontSize(), defaultFontSize, new KTextSizeSelectRangeBar.TextSizeSelectListener() {
            @Override
            public void onSizeSelect(int size) {
                setFontSize(host,size);
                fontSize.setText(String.valueOf(size));
                TrackUtils.count("ECS_Con", "ChangeFontSize");
            }
        });

        mCharsetData = SshHostServiceImpl.CharsetHolder.getCharsetData();
        List<ListPopDownDialog.FilterOption> dialogOptions = new ArrayList<>();
        // Each charset key becomes an option. The double-brace block is an anonymous FilterOption
        // subclass whose initializer sets display.
        for(final Map.Entry<String,String> pair:mCharsetData.entrySet()) {
            dialogOptions.add(new ListPopDownDialog.FilterOption(){{
                display = pair.getKey();
            }});
        }
        // Sorting by name makes the option order, and the index chosen below, independent of the
        // map's iteration order.
        Collections.sort(dialogOptions, new Comparator<ListPopDownDialog.FilterOption>() {
            @Override
            public int compare(ListPopDownDialog.FilterOption o1, ListPopDownDialog.FilterOption o2) {
                return o1.display.compareTo(o2.display);
            }
        });
        // Falls back to the alphabetically first option when the host's encoding matches none. The
        // map must hold at least one entry, or get(selectedOption) throws.
        int selectedOption = 0;
        for(int i = 0;i < dialogOptions.size();i++){
            if(dialogOptions.get(i).display.equals(host.getEncoding())){
                selectedOption = i;
                break;
            }
        }
        encodingSettingView.setDisplayOptions(dialogOptions);
        encodingSettingView.setSelectedOption(selectedOption);
        encoding.setText(dialogOptions.get(selectedOption).display);
    }

    /**
     * Changes only the connected bridge's font and does nothing when host, manager or bridge is
     * missing. Unlike setEncoding, the host is not saved.
     */
    public void setFontSize(HostBean host, int size){
        if(host != null){
            TerminalManager manager = this.manager;
            if(manager != null){
                TerminalBridge bridge = manager.getConnectedBridge(host);
                if(bridge != null){
                    bridge.setFontSize(size);
                }
            }
        }
    }

    /**
     * The bridge charset is set only when a bridge is connected. The host's encoding is stored and
     * saved whenever a manager exists, so the choice is kept even with no live session.
     */
    public void setEncoding(HostBean host, String encoding){
        if(host != null){
            TerminalManager manager = this.manager;
            if(manager != null){
                TerminalBridge bridge = manager.getConnectedBridge(host);
                if(bridge != null){
                    bridge.setCharset(encoding);
                }
                host.setEncoding(encoding);
                SshHostServiceImpl.getInstance(context).saveHost(host);
            }
        }
    }

    /**
     * Maps a swatch index to foreground and background color indexes for scheme 0. Indexes 0 to 5
     * set background 16 to 21, and yellow and grey also change the foreground from 15 to 0. Any
     * other index gives foreground 0 on background 15. Example: grey, index 3, stores fg 0 and bg
     * 19.
     */
    private void setConsoleColor(int color){
        int fg = 15,bg = 0;
        switch(color){
            case 0://black
                bg = 16;
                break;
            case 1://yellow
                fg = 0;
                bg = 17;
                break;
            case 2://indigo
                bg = 18;
                break;
            case 3://grey
                fg = 0;
                bg = 19;
                break;
            case 4://green
                bg = 20;
                break;
            case 5://brown
                bg = 21;
                break;
            default:
                fg = 0;
                bg = 15;
                break;
        }
        // hostDb is assigned in onViewCreated, so this has to run after that.
        hostDb.setDefaultColorsForScheme(0,
                fg,
                bg);
    }

    /**
     * Lets the screen that owns this panel react after a background color has been stored.
     */
    public interface BGChangeListener{
        void onChangeBg();
    }

    /**
     * The listener call sits outside the ID checks, so it runs for any click routed here, even one
     * that matched no swatch.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.black_text){
            setConsoleColor(0);
        }else if(v.getId() == R.id.yellow_text){
            setConsoleColor(1);
        }else if(v.getId() == R.id.indigo_text){
            setConsoleColor(2);
        }else if(v.getId() == R.id.grey_text){
            setConsoleColor(3);
        }else if(v.getId() == R.id.green_text){
            setConsoleColor(4);
        }else if(v.getId() == R.id.brown_text){
            setConsoleColor(5);
        }
        BGChangeListener listener =  bgClickListener;
        if(listener != null){
            listener.onChangeBg();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setBGClickListener(BGChangeListener listener){
        bgClickListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching. Every view field is looked up here and must be set before
        // initView runs in onViewCreated.
        view = inflater.inflate(R.layout.ssh_view_console_setting, container, false);
        disconnect = view.findViewById(R.id.disconnect);
        encoding = view.findViewById(R.id.encoding);
        encodingLayout = view.findViewById(R.id.encoding_layout);
        keyboardLayout = view.findViewById(R.id.keyboard_layout);
        sizeBar = view.findViewById(R.id.testSizeBar);
        fontSize = view.findViewById(R.id.fontSize);
        blackText = view.findViewById(R.id.black_text);
        yellowText = view.findViewById(R.id.yellow_text);
        indigoText = view.findViewById(R.id.indigo_text);
        greyText = view.findViewById(R.id.grey_text);
        greenText = view.findViewById(R.id.green_text);
        brownText = view.findViewById(R.id.brown_text);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ColorStorage is obtained before initView, so color clicks have a store to write to.
        hostDb = HostDatabase.get(getContext());
        // Uses the constructor's context rather than getContext() for dialogs, intents and the
        // Activity cast.
        initView(context);
    }
}
