package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.home.mine.MyEventsActivity;
import com.alibaba.aliyun.biz.home.yunqi.SeekAnswerActivity;
import com.alibaba.aliyun.biz.profile.MyQuestionListActivity;
import com.alibaba.aliyun.biz.home.yunqi.YunQiMeetingActivity;
import com.alibaba.aliyun.biz.profile.MyYunQiAgendaActivity;
import com.alibaba.aliyun.biz.yunqi.MyLiveActivity;
import com.alibaba.aliyun.biz.home.yunqi.YunQiActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "yunqi" group of the community screens, as the route processor writes it from their @Route
 * annotations (the "Me" page's entries open them by these paths; sign-in required).
 */
public class ARouter$$Group$$yunqi implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/yunqi/live", RouteMeta.build(RouteType.ACTIVITY, MyLiveActivity.class, "/yunqi/live", "yunqi", null, -1, -2147483647));
    atlas.put("/yunqi/event", RouteMeta.build(RouteType.ACTIVITY, MyEventsActivity.class, "/yunqi/event", "yunqi", null, -1, -2147483647));
    atlas.put("/yunqi/event/agenda", RouteMeta.build(RouteType.ACTIVITY, MyYunQiAgendaActivity.class, "/yunqi/event/agenda", "yunqi", null, -1, -2147483647));
    atlas.put("/yunqi/question", RouteMeta.build(RouteType.ACTIVITY, MyQuestionListActivity.class, "/yunqi/question", "yunqi", null, -1, -2147483647));
    atlas.put("/yunqi/askquestion", RouteMeta.build(RouteType.ACTIVITY, SeekAnswerActivity.class, "/yunqi/askquestion", "yunqi", null, -1, -2147483647));
    // The meetings page's @Route; my events' sign-up button opens it.
    atlas.put("/yunqi/meeting", RouteMeta.build(RouteType.ACTIVITY, YunQiMeetingActivity.class, "/yunqi/meeting", "yunqi", null, -1, -2147483648));
    // The community tab's @Route; the older main screen's Yunqi tab builds it.
    atlas.put("/yunqi/main", RouteMeta.build(RouteType.ACTIVITY, YunQiActivity.class, "/yunqi/main", "yunqi", null, -1, Integer.MIN_VALUE));
  }
}
