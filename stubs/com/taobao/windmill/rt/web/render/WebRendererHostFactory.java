// Stand-in for the web runtime's factory of page web views (com.taobao.windmill.rt.web.render): only its type is named.
package com.taobao.windmill.rt.web.render;

public interface WebRendererHostFactory {
}
