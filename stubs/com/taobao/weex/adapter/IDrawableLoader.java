// Stand-in for the Weex engine's adapter contract of the loader of a component's drawables: only its name is used here (the plugin loader's
// adapter table); no engine calls it.
package com.taobao.weex.adapter;

public interface IDrawableLoader {
}
