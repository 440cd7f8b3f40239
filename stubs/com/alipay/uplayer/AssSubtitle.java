// Stand-in for the player SDK's ASS subtitle script (the native engine that parses it is absent).
package com.alipay.uplayer;

public class AssSubtitle {
}
