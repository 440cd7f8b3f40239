// Stand-in for the cache's IEncrypter: the same contract as the project's mercury IEncrypter, under the cache's name.
package com.alibaba.android.acache.facade;

public interface IEncrypter extends com.alibaba.android.mercury.facade.IEncrypter {
}
