// Stand-in for the mini-app kernel's remote-RPC caller service bean (calls into the other process); none is made here.
package com.alibaba.ariver.remoterpc;

public interface IRpcCaller {
}
