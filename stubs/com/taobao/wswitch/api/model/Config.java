// Stand-in for the config-switch API's config group, parsed from a group's JSON content; the adapter only hands it on.
package com.taobao.wswitch.api.model;

public class Config {
}
