package com.alibaba.aliyun.uikit.togglebutton;

/** Where the toggle's knob is: resting left or right, or moving from one side to the other. */
public enum State {
    LEFT, RIGHT, LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
