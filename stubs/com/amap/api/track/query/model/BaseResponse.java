// Stand-in for the AMap track SDK's responses (stubs/, see README): success, or an error.
package com.amap.api.track.query.model;

public class BaseResponse {
  public static final int SUCCESS = 10000;
  public static final int INVALID_PARAMS = 20000;

  private int errorCode = SUCCESS;
  private String errorMsg = "OK";
  private String errorDetail = "";

  public void setError(int errorCode, String errorMsg, String errorDetail) {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
    this.errorDetail = errorDetail;
  }

  public boolean isSuccess() {
    return errorCode == SUCCESS;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public String getErrorDetail() {
    return errorDetail;
  }
}
