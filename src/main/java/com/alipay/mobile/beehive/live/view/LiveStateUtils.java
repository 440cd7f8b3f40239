/*
 * Tracks one integer live state and lets it change only along a fixed table built in the
 * constructor. The table maps each current state to the states it may move to. After construction,
 * switchState() is the only writer and returns whether the move was accepted, while isPushing()
 * reads the current value. LiveState.getStateName() supplies the state names used in log messages.
 */
package com.alipay.mobile.beehive.live.view;

import com.alipay.mobile.beehive.live.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 状态变换
 */
public class LiveStateUtils {

    // 当前状态
    private volatile int state;

    // 状态变换map
    private Map<Integer, List<Integer>> transitions = new HashMap<Integer, List<Integer>>();

    /**
     * The initial state is taken as given and is not checked against the table; a value with no
     * entry, such as 999, can never switch.
     */
    public LiveStateUtils(int state) {
        this.state = state;

        // 初始化
        List<Integer> serviceConnected = new ArrayList<Integer>();
        serviceConnected.add(1001);
        serviceConnected.add(1006);
        serviceConnected.add(-1);
        serviceConnected.add(1005);
        // No list contains 1000, so once the state leaves 1000 it can never return; 1002 is
        // reachable only from 1001.
        transitions.put(1000, serviceConnected);

        List<Integer> serviceCreating = new ArrayList<Integer>();
        serviceCreating.add(1002);
        serviceCreating.add(1006);
        serviceCreating.add(-1);
        serviceCreating.add(1005);
        transitions.put(1001, serviceCreating);


        List<Integer> cameraCreated = new ArrayList<Integer>();
        cameraCreated.add(1003);
        cameraCreated.add(1004);
        cameraCreated.add(1006);
        cameraCreated.add(-1);
        cameraCreated.add(1005);
        transitions.put(1002, cameraCreated);

        List<Integer> cameraStart = new ArrayList<Integer>();
        cameraStart.add(1004);
        cameraStart.add(1006);
        cameraStart.add(-1);
        cameraStart.add(1005);
        transitions.put(1003, cameraStart);

        List<Integer> cameraSwitched = new ArrayList<Integer>();
        cameraSwitched.add(1003);
        cameraSwitched.add(1006);
        cameraSwitched.add(-1);
        cameraSwitched.add(1005);
        transitions.put(1004, cameraSwitched);


        List<Integer> appCancel = new ArrayList<Integer>();
        appCancel.add(1005);
        appCancel.add(-1);
        transitions.put(1006, appCancel);

        List<Integer> liveCreated = new ArrayList<Integer>();
        liveCreated.add(1005);
        // From -1 the only allowed move is to 1005, and 1005 leads on only to 1001 or 1003.
        transitions.put(-1, liveCreated);

        List<Integer> finished = new ArrayList<Integer>();
        finished.add(1001);
        finished.add(1003);
        transitions.put(1005, finished);
    }

    /**
     * 处于推流状态
     * @return
     */
    public boolean isPushing() {
        // True only while the state equals 1003.
        return this.state == 1003;
    }

    /**
     * 状态切换
     */
    public boolean switchState(int newState) {
        int currentState = this.state;
        LogUtils.logDebug("LiveStateUtils", "switchState, oldState=" + LiveState.getStateName(currentState)
            + ", newState=" + LiveState.getStateName(newState));
        // Example: from 1000, switchState(1002) fails because 1000 lists only 1001, 1006, -1 and
        // 1005, while switchState(1001) succeeds. A repeated state is always rejected before the
        // table is consulted.
        if (currentState == newState) {
            LogUtils.logWarn("LiveStateUtils",
                "switchState, switch failed for state not changed");
            return false;
        }
        if (!transitions.containsKey(currentState)) {
            LogUtils.logWarn("LiveStateUtils",
                "switchState, switch failed for no state in status-map");
            return false;
        }
        List<Integer> transition = transitions.get(currentState);
        // Guards against a key mapped to null, though every entry built in the constructor is a
        // non-null list.
        if (transition != null && transition.contains(newState)) {
            this.state = newState;
            return true;
        }
        LogUtils.logWarn("LiveStateUtils",
            "switchState, switch failed for default");
        return false;
    }
}
