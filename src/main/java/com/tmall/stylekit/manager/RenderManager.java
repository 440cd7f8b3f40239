/*
 * Restyles Android views from style data held by StyleManager, picking a renderer for each view's
 * class. update binds an activity and a group name, then walks the window's decor view;
 * renderGroup installs a hierarchy listener on each view group so that children added later are
 * styled as they appear. For each view with an id, the id's resource entry name is the key. A view
 * is rendered only when that key is in the current detail group's key map or in the group's
 * resource map. findRenderKey climbs the view's class chain to the nearest registered renderer,
 * which applies the style. registeSpecilView takes a separate path, applying per-view attribute
 * maps parsed from a JSON string.
 */
package com.tmall.stylekit.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.stylekit.listener.IJsonResourceLoader;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.render.ButtonRender;
import com.tmall.stylekit.render.EditTextRender;
import com.tmall.stylekit.render.ImageButtonRender;
import com.tmall.stylekit.render.ImageViewRender;
import com.tmall.stylekit.render.LinearLayoutRender;
import com.tmall.stylekit.render.ListViewRender;
import com.tmall.stylekit.render.ObjectRender;
import com.tmall.stylekit.render.RelativeLayoutRender;
import com.tmall.stylekit.render.TextViewRender;
import com.tmall.stylekit.render.ViewRender;
import com.tmall.stylekit.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 控制渲染,并控制布局层级
 */
public class RenderManager implements IJsonResourceLoader {

    /**
     * Created lazily on the first getInstance call, without any locking.
     */
    private static RenderManager instance;
    /**
     * A soft reference, so the bound activity can be reclaimed under memory pressure; code that
     * reads it checks for null first.
     */
    private SoftReference<Activity> activityRef;
    /**
     * renderGroup consults this map to skip view groups listed in it.
     */
    private HashMap<View, String> renderedViews = new HashMap<>();

    /**
     * 获取单列对象
     *
     * @return RenderManager
     */
    public static RenderManager getInstance() {
        if (instance == null) {
            instance = new RenderManager();
        }
        return instance;
    }

    /**
     * Maps a fully qualified class name to its renderer; registering the same name again replaces
     * the earlier renderer.
     */
    private HashMap<String, ObjectRender> renders = new HashMap<>();

    /**
     * View is registered as the catch-all, so any View subclass resolves to some renderer; for
     * example, a CheckBox resolves through CompoundButton to the Button renderer.
     */
    private RenderManager() {
        registerRender(EditText.class.getName(), new EditTextRender());
        registerRender(ImageView.class.getName(), new ImageViewRender());
        registerRender(Button.class.getName(), new ButtonRender());
        registerRender(ImageButton.class.getName(), new ImageButtonRender());
        registerRender(LinearLayout.class.getName(), new LinearLayoutRender());
        registerRender(RelativeLayout.class.getName(), new RelativeLayoutRender());
        registerRender(TextView.class.getName(), new TextViewRender());
        registerRender(ListView.class.getName(), new ListViewRender());
        registerRender(View.class.getName(), new ViewRender());
    }

    /**
     * 设置样式渲染器，用于自定义渲染View的逻辑及属性
     *
     * @param type   View类型
     * @param render 渲染器
     */
    public void registerRender(String type, ObjectRender render) {
        renders.put(type, render);
    }

    /**
     * 当前渲染使用的样式分组
     */
    private String styleName = "";

    /**
     * 默认公共分组与默认详情分组
     */
    String commonGroup = "common";
    final String defaultDetailGroup = "default_detail";
    /**
     * Detail group used for key lookups. renderSingleView resets or replaces it on every call, and
     * applyStyleToView and the renderers read whatever value was set last.
     */
    String currentGroup = defaultDetailGroup;

    /**
     * 更新动态样式到某一个activity
     *
     * @param activity
     */
    @Override
    public void update(Activity activity) {
        // Without an explicit group, rendering uses the common group.
        update(activity, commonGroup);
    }

    /**
     * 绑定activity并以指定分组渲染
     *
     * @param activity
     */
    @Override
    public void update(Activity activity, String group) {
        // Rebinding replaces the previous activity and style group before the whole window is
        // rendered again.
        activityRef = new SoftReference<>(activity);
        styleName = group;
        notifyJsonResourceUpdate();
    }

    /**
     * 使用当前分组渲染view
     */
    public void renderView(View view, boolean recursive) {
        renderView(view, recursive, styleName);
    }


    /**
     * 以指定分组渲染view，可递归渲染子view
     *
     * @param view
     * @param recursive
     * @param group     为空时使用当前分组
     */
    public void renderView(View view, boolean recursive, String group) {
        if (null == view) {
            return;
        }
        // A null or empty group falls back to the group set by the last update.
        if (TextUtils.isEmpty(group)) {
            group = styleName;
        }
        renderResourceView(view, group);
        // The walk descends only when recursive is set; child view groups keep recursing, while
        // leaf views are rendered once.
        if (recursive && view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i <= viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (null != child) {
                    if (child instanceof ViewGroup) {
                        renderView(child, true, group);
                    } else {
                        renderView(child, false, group);
                    }
                }
            }
        }

    }

    /**
     * 根据view的资源名渲染该view
     *
     * @param view
     * @param group
     */
    private void renderResourceView(View view, String group) {
        if (null == view) {
            return;
        }
        // Views without an id (View.NO_ID is -1) are skipped, because the id's entry name is the
        // style key.
        int id = view.getId();
        if (id > 0) {
            String resourceName;
            try {
                // An id missing from the view's resources, such as one generated at runtime, ends
                // rendering of this view without an error.
                resourceName = view.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                return;
            }
            if (!TextUtils.isEmpty(resourceName)) {
                renderSingleView(view, resourceName, group);
            }
        }
    }

    /**
     * 渲染单个view,只改变自身，不递归其他view
     *
     * @param view
     * @param resourceKey
     * @param group
     */
    public void renderSingleView(View view, String resourceKey, String group) {
        renderSingleView(view, resourceKey, group, "");
    }

    /**
     * 渲染单个view,只改变自身，不递归其他view
     *
     * @param view
     * @param resourceKey
     * @param group
     * @param secondaryGroup
     */
    public void renderSingleView(View view, String resourceKey, String group, String secondaryGroup) {

        if (null == view) {
            return;
        }
        // An empty secondaryGroup resets currentGroup to default_detail, so a secondary group from
        // an earlier call does not carry over into this one or into later applyStyleToView calls.
        if (TextUtils.isEmpty(secondaryGroup)) {
            currentGroup = defaultDetailGroup;
        } else {
            if (!secondaryGroup.equals(currentGroup)) {
                currentGroup = secondaryGroup;
            }
        }

        // The group falls back to common when it is empty, when the detail group has no group
        // list, or when that list does not contain it.
        if (TextUtils.isEmpty(group) || StyleManager.getInstance().getGroups(currentGroup) == null || !StyleManager.getInstance().getGroups(currentGroup).contains(group)) {
            group = commonGroup;
        }
        try {
            // The key is rendered if the detail group's key map holds it, or else if the chosen
            // group's resource map does; a key in neither leaves the view unchanged, and any
            // error, including a null map, is logged and swallowed.
            if (StyleManager.getInstance().getKeyMap(currentGroup).containsKey(resourceKey)) {
                renderObject(view, group, resourceKey);
            } else if (StyleManager.getInstance().getGroupResourceMap(group, getInstance().currentGroup) != null && StyleManager.getInstance().getGroupResourceMap(group, getInstance().currentGroup).containsKey(resourceKey)) {
                renderObject(view, group, resourceKey);
            }
        } catch (Throwable trace) {
            LogUtils.printStackTrace(trace);
        }
    }

    /**
     * 子view添加时渲染其样式
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ViewGroup) {
                // A newly added view group is walked in full, which also installs this listener on
                // it and on its descendant groups.
                renderGroup((ViewGroup) child, styleName);
            } else {
                applyStyleToView(child, styleName);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    /**
     * 根据显示的style来渲染对应的View和子View
     *
     * @param viewGroup
     */
    private synchronized void renderGroup(ViewGroup viewGroup, String group) {
        // An error while styling one view is logged and the walk goes on; the outer catch ends
        // only this group's walk.
        try {
            if (renderedViews.containsKey(viewGroup)) {
                return;
            }
            try {
                applyStyleToView(viewGroup, group);
            } catch (Throwable trace) {
                LogUtils.printStackTrace(trace);
            }
            // Setting the listener replaces any hierarchy listener already on this group, and it
            // is what keeps children added later styled.
            viewGroup.setOnHierarchyChangeListener(hierarchyListener);
            for (int i = 0; i <= viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (null != child) {
                    if (child instanceof ViewGroup) {
                        renderGroup((ViewGroup) child, group);
                    } else {
                        if (renderedViews.containsKey(viewGroup)) {
                            return;
                        }
                        try {
                            applyStyleToView(child, group);
                        } catch (Throwable trace) {
                            LogUtils.printStackTrace(trace);
                        }
                    }
                }
            }
        } catch (Throwable trace) {
            LogUtils.printStackTrace(trace);
        }
    }

    /**
     * 获取渲染器，渲染对象
     *
     * @param view
     * @param group
     */
    private void applyStyleToView(View view, String group) {
        // Nothing is styled until update binds an activity, and release clears that binding again.
        if (null == view || activityRef == null) {
            return;
        }
        int resourceId = view.getId();
        // Reads the shared detail group left by the last renderSingleView call, or default_detail
        // if none has run.
        String currentGroup = getInstance().currentGroup;
        if (resourceId > 0 && activityRef != null && activityRef.get() != null) {
            String resourceName;
            try {
                // Entry names here come from the activity's Resources, whereas renderResourceView
                // uses the view's own.
                resourceName = activityRef.get().getResources()
                        .getResourceEntryName(resourceId);
            } catch (Resources.NotFoundException e) {
                return;
            }
            //只渲染样式中包含该资源名的view
            if (StyleManager.getInstance().getKeyMap(currentGroup).containsKey(resourceName)) {
                renderObject(view, group, resourceName);
            } else if (StyleManager.getInstance().getGroupResourceMap(group, getInstance().currentGroup) != null && StyleManager.getInstance().getGroupResourceMap(group, getInstance().currentGroup).containsKey(resourceName)) {
                renderObject(view, group, resourceName);
            }
        }
    }

    /**
     * 获取渲染器，渲染对象
     *
     * @param view
     * @param group
     * @param resourceKey
     */
    private void renderObject(Object view, String group, String resourceKey) {
        renderObjectWithListener(view, group, resourceKey, null);
    }

    /**
     * 获取渲染器，渲染对象，并给与回调
     *
     * @param view
     * @param group
     * @param resourceKey
     * @param listener
     */
    private void renderObjectWithListener(Object view, String group, String resourceKey, IRenderObjectListener listener) {
        if (null == view) {
            return;
        }
        // Dispatch uses the runtime class, so a TextView subclass without its own registration
        // uses the TextView renderer.
        String key = findRenderKey(view.getClass());
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (renders.containsKey(key)) {
            ObjectRender render = renders.get(key);
            if (null != render) {
                // The renderer receives the shared currentGroup field, so it sees whichever detail
                // group was set last.
                render.render(view, group, resourceKey, listener, currentGroup);
            }
        }
    }

    /**
     * 查找该类或其最近的已注册渲染器的父类
     *
     * @param clazz
     * @return
     */
    private String findRenderKey(Class clazz) {
        // Walks up getSuperclass until a registered name matches; registered keys are fully
        // qualified names such as android.widget.TextView.
        String name = clazz.getName();
        if (name.equals("Object")) {
            return "";
        }
        if (renders.containsKey(name)) {
            return name;
        }
        return findRenderKey(clazz.getSuperclass());
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {
        // With the activity cleared, applyStyleToView, notifyJsonResourceUpdate and the JSON path
        // all return without work until the next update.
        activityRef = null;
        styleName = "";
        // Also detaches the image-loading listener from StyleManager.
        StyleManager.getInstance().setLoadImageListener(null);
    }

    /**
     * 同步已经加载的资源渲染
     */
    @Override
    public void notifyJsonResourceUpdate() {

        if (activityRef == null || activityRef.get() == null)
            return;

        // Starts at the decor view, the window's root, so every view in the activity's window is
        // visited.
        View decorView = activityRef.get().getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            renderGroup((ViewGroup) decorView, styleName);
        }
    }

    /**
     * @param container            自定义指定的布局
     * @param configurationContent JSON格式的View属性配置
     * @param recursive            是否允许递归
     */
    public void registeSpecilView(View container, String configurationContent, boolean recursive) {

        HashMap<String, HashMap<String, Object>> map = StyleManager.getInstance().convertJsonString2HashMap(configurationContent);
        // A null or empty map from the parse ends the call without touching any view.
        if (map == null || map.size() == 0)
            return;
        applyMapToViewTree(container, map, recursive);
    }

    /**
     * map转view
     */
    private void applyMapToView(View view, HashMap<String, HashMap<String, Object>> map) {
        // Each view's id entry name selects its attribute map from the parsed JSON; views with no
        // id, or with no matching entry, are left as they are.
        int resourceId = view.getId();
        if (resourceId > 0 && activityRef != null && activityRef.get() != null) {
            String resourceName;
            try {
                resourceName = activityRef.get().getResources()
                        .getResourceEntryName(resourceId);
            } catch (Resources.NotFoundException e) {
                return;
            }
            if (map.containsKey(resourceName)) {
                renderSpecialObject(view, map.get(resourceName));
            }
        }
    }

    private void applyMapToViewTree(View view, HashMap<String, HashMap<String, Object>> map, boolean recursive) {
        // Without a bound activity nothing in the subtree is applied, because entry names are
        // resolved through the activity's resources.
        if (null == activityRef) {
            return;
        }
        applyMapToView(view, map);
        if (recursive && view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i <= viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (null != child) {
                    if (child instanceof ViewGroup) {
                        applyMapToViewTree(child, map, recursive);
                    } else {
                        applyMapToView(child, map);
                    }
                }
            }
        }
    }

    /**
     * 渲染指定的view
     *
     * @param view
     * @param map
     */
    private void renderSpecialObject(Object view, HashMap<String, Object> map) {
        // Empty attribute maps are skipped before any renderer is looked up.
        if (null == view || null == map || map.size() == 0) {
            return;
        }
        String key = findRenderKey(view.getClass());
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (renders.containsKey(key)) {
            ObjectRender render = renders.get(key);
            if (null != render) {
                // Hands the JSON attributes to the renderer's special-object path, which does not
                // involve StyleManager's groups.
                render.renderSpecilObject(view, map, null);
            }
        }
    }
}
