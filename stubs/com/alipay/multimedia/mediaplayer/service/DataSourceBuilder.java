// The media player service's data-source builder (absent from the tree; named only by the base service).
package com.alipay.multimedia.mediaplayer.service;

public class DataSourceBuilder {
}
