// Stand-in for the mini-app runtime's page performance record (com.taobao.windmill.rt.util): only its type is named.
package com.taobao.windmill.rt.util;

public class PerformanceAnalysis {
}
