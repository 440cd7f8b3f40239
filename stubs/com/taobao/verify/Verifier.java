// Stand-in for the hot-patch class-verify marker: the code only names this class.
package com.taobao.verify;

public class Verifier {
}
