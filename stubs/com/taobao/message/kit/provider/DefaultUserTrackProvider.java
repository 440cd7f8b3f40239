// Stand-in for the messaging kit's DefaultUserTrackProvider: the kit's own UserTrackProvider when the host sets none.
package com.taobao.message.kit.provider;

public class DefaultUserTrackProvider implements UserTrackProvider {
}
