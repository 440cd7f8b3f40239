/*
 * Carries the outcome of publishing one content item. The four base values go to the superclass
 * constructor, and this class adds the publish state, error code, file and content ids, video info
 * and content type.
 */
package com.taobao.vpm.publish.contentDO;

public class ContentMetaInfo extends ContentBaseInfo {
	public String contentId;
	public String errorCode;
	public String fileId;
	public PublishState state;
	public String videoInfo;
	public String contentType;
	
	public ContentMetaInfo(String liveId, String url, String name,String coverUrl, PublishState state,String errorCode,String fileId,String videoInfo,String contentId,String contentType){
		super(liveId, url, name,coverUrl);
		this.state = state;
		this.errorCode = errorCode;
		this.fileId = fileId;
		this.videoInfo = videoInfo;
		this.contentId = contentId;
		this.contentType = contentType;
	}
	
	public enum PublishState{
		SUCCESS,ERROR;
	}
}
