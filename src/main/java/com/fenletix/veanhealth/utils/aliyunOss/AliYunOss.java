/*
 * Uploads local files to an Alibaba Cloud OSS bucket and produces time-limited download links,
 * both through the SDK client held in the oss field. getInstance prepares a credentials provider
 * backed by an STS endpoint and a client configuration. getOssUrl and upload both read oss and
 * bucketName, so oss must be non-null before either is called. Upload outcomes arrive
 * asynchronously on SDK callbacks and are forwarded to an optional AliOssUpLoadCallBack.
 */
package com.fenletix.veanhealth.utils.aliyunOss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class AliYunOss {
     Config config;
     String bucketName = "请输入bucket名称";
     OSS oss;
    /**
     * Sets 15000 ms connection and socket timeouts, at most 5 concurrent requests and 2 retries
     * after a failure.
     */
    public void getInstance(){
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider("http://*.*.*.*:*/sts/getsts");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        // 最大并发请求数
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数
        conf.setMaxErrorRetry(2);
    }
    /**
     * Signs a URL for objectKey that stays valid for 1800 seconds, which is 30 minutes. On a
     * ClientException it prints the trace and returns null, so callers must handle null.
     */
    public String getOssUrl(String objectKey){
        try {
            String url = oss.presignConstrainedObjectURL(bucketName,objectKey,1800);
            return url;
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Starts an asynchronous put of the file at filePath under objectKey and returns at once.
     * Progress, success and failure are relayed to callBack only when it is non-null.
     */
    public void upload(String objectKey,String filePath,AliOssUpLoadCallBack callBack){
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if(callBack!=null){
                    callBack.onProgress(request,currentSize,totalSize);
                }

            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if(callBack!=null){
                    callBack.onSuccess(request,result);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();

                }
                // Either exception may be null: clientExcepion covers local failures such as
                // network errors, and serviceException covers errors reported by the server. Both
                // are forwarded unchanged.
                if(callBack!=null){
                    callBack.onFailure(request,clientExcepion,serviceException);
                }
            }
        });

    }
    interface AliOssUpLoadCallBack{
        void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
        void onProgress( PutObjectRequest request, long currentSize, long totalSize);
        void onSuccess(PutObjectRequest request, PutObjectResult result);
    }
}
