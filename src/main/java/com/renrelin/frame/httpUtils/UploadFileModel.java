package com.renrelin.frame.httpUtils;

/**
 * 描述：上传文件（BaseTask.TaskRequest.uploadFileModels的元素类型）
 */
public class UploadFileModel {
}
