/*
 * Turns okhttp responses from the cloud translation service into the SDK's result objects. Each
 * public static method creates a fresh CloudResponse, whose MultipartParser splits the body into a
 * text part stored in mResponseBody and a byte part stored in mAudioDatas. parseResponse returns
 * the text part, which is sanitized, read with Gson into a cloud response type and checked for its
 * error code. Cloud code 0 maps to 200, 3001 (partial batch success) maps to 119 for text and
 * image translation, and every other outcome maps to 103. Result beans are then filled from the
 * request's languages and from the first or all event payloads.
 */
package com.huawei.sdkhiai.translate.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.CloudImageTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.CloudImageTranslationResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.CloudTextTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.CloudTextTranslationResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.DeleteDataResponse;
import com.huawei.sdkhiai.translate.cloud.response.LanguageSupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.LanguageSupportResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSInnerResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.TextLanguageDetectResponse;
import com.huawei.sdkhiai.translate.cloud.response.TextLanguageDetectResponseEvent;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.http.MultipartParser;
import com.huawei.sdkhiai.translate.utils.Base64Utils;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DesTextBean;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.DetectResponse;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.ImageResponse;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Instances are single use: each one holds the parts of one response, so the static methods create
 * a new instance per call instead of sharing one.
 */
public class CloudResponse {

    public static final String TAG = CloudResponse.class.getSimpleName();

    /**
     * The listener writes the parts into this instance's fields instead of returning them: a byte
     * body is kept as audio, a string body as the JSON to parse. If the parser reports several
     * parts of one kind, the last one overwrites the earlier ones.
     */
    public final MultipartParser mMultiParser = new MultipartParser(new MultipartParser.IMultipartParserListener() {
        @Override
        public void onResponseBody(byte[] resBody, String contentType) {
            SDKNmtLog.info(TAG, "onResponseBody audio data.");
            mAudioDatas = resBody;
        }

        @Override
        public void onResponseBody(String body, String contentType) {
            SDKNmtLog.info(TAG, "onResponseBody string data.");
            mResponseBody = body;
        }

        @Override
        public void onParseFailed(Response response, String errMsg) {
            // Failures are only logged, so mResponseBody and mAudioDatas keep what they held, null
            // if nothing arrived, and the callers then see a missing body.
            SDKNmtLog.err(TAG, "parseResponseFail");
            if (!response.isSuccessful()) {
                SDKNmtLog.err(TAG, "response is not success ");
            }
        }

        @Override
        public void onClose(String errMsg) {
            SDKNmtLog.info(TAG, "MultipartParser onClose");
        }
    });

    /**
     * JSON text part of the response; null until the parser delivers a string body.
     */
    public String mResponseBody;
    
    /**
     * Binary part, returned as audio by getTTSResponse; null until the parser delivers a byte
     * body.
     */
    public byte[] mAudioDatas;

    /**
     * 获取翻译支持的语言列表
     */
    public static SupportResponse getLanguageSupport(Response response) {
        // A null response yields the 103 error response without running the parser.
        if (response == null) {
            SDKNmtLog.err(TAG, "getLanguageSupport input Response is null.");
            return SupportResponse.createError(103);
        }

        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        SDKNmtLog.sd(TAG, "getLanguageSupport responseBody:" + responseBody);
        Gson gson = GsonUtil.getGson();
        responseBody = JsonSanitizer.sanitize(responseBody);
        LanguageSupportResponse languageSupportResponse = gson.fromJson(responseBody, LanguageSupportResponse.class);
        if (languageSupportResponse != null) {
            SDKNmtLog.info(TAG, "languageSupportResponse.");
            // Only the first payload's languages are used; any later payloads are ignored.
            List<LanguageSupportResponseEvent.EventPayload> payload =
                    LanguageSupportResponseEvent.getPayload(languageSupportResponse.getEvnets());
            if (payload != null && !payload.isEmpty()) {
                SDKNmtLog.info(TAG, "payload.");
                ArrayList<String> languages = payload.get(0).getLanguages();
                SupportResponse supportResponse = new SupportResponse();
                supportResponse.setLanguages(languages);
                // A null language list still returns a non-error SupportResponse, with
                // setLanguages given null.
                if (languages != null) {
                    SDKNmtLog.info(TAG, "support languages:" + languages.toString());
                }
                return supportResponse;
            }
        }
        // Reached when Gson yields no object or the payload list is null or empty.
        SDKNmtLog.err(TAG, "getLanguageSupport err.");
        return SupportResponse.createError(103);
    }

    /**
     * 获取文本翻译结果
     */
    public static TranslationResponse getTextTranslationResponse(
            TranslationRequest translationRequest, Response response) {
        // Unlike getLanguageSupport, the response is not checked for null here; parseResponse
        // turns a null response into an empty body.
        if (translationRequest == null) {
            SDKNmtLog.err(TAG, "getTextTranslationResponse ITranslationRequest is null err.");
            return TranslationResponse.createError(103);
        }
        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        SDKNmtLog.sd(TAG, responseBody);
        Gson gson = GsonUtil.getGson();
        responseBody = JsonSanitizer.sanitize(responseBody);
        CloudTextTranslationResponse translationResponse =
                gson.fromJson(responseBody, CloudTextTranslationResponse.class);
        if (translationResponse == null) {
            SDKNmtLog.err(TAG, "getTextTranslationResponse TextTranslationResponse is null err.");
            return TranslationResponse.createError(103);
        }
        String responseErrorCode = translationResponse.getErrorCode();

        printfVendor(translationResponse);

        // 200: 成功; 119: 部分成功; 103: 失败
        int errorCode;
        // Example: a code of "0" gives 200, "3001" gives 119, and any other code, or an empty or
        // null one, gives 103.
        if (!TextUtils.isEmpty(responseErrorCode) && Integer.parseInt(responseErrorCode) == CloudErrorCode.SUCCESS) {
            errorCode = 200;
        } else if (!TextUtils.isEmpty(responseErrorCode)
                && Integer.parseInt(responseErrorCode) == CloudErrorCode.ERROR_BATCH_TRANSLATION_PARTIAL_OK) {
            errorCode = 119;
        } else {
            errorCode = 103;
        }
        // Only 200 and 119 continue; the failure response carries 103 and drops any translated
        // text in the reply.
        if (errorCode != 200 && errorCode != 119) {
            SDKNmtLog.err(TAG, "getTextTranslationResponse err: " + translationResponse.getErrorCode()
                + ", error msg: " + translationResponse.getErrorMsg());
            return TranslationResponse.createError(103);
        }
        SDKNmtLog.debug(TAG, "text translation error code: " + errorCode);
        // The mapped code, 200 or 119, is passed to createError, so a partial batch still reaches
        // the caller with 119 together with its translated texts.
        TranslationResponse desText = TranslationResponse.createError(errorCode);
        // Languages come from the request, not from the cloud reply; the per-text source language
        // is set on each bean by getDesTextBeans.
        desText.setOriLanguage(translationRequest.getOriLanguage());
        desText.setRequest(translationRequest);
        desText.setDesLanguage(translationRequest.getDesLanguage());
        List<IDesTextBean> desTextBeans = getDesTextBeans(translationResponse.getEvent());
        desText.setDesTexts(desTextBeans);

        return desText;
    }

    /**
     * 获取新的文本翻译结果
     */
    public static TextTranslationResponse getTextTranslationResponse(
            TextTranslationRequest translationRequest, Response response) {
        // Same flow as the TranslationRequest overload, but it builds the translate2 types and
        // sets only the target language on the result, not the source language.
        if (translationRequest == null) {
            SDKNmtLog.err(TAG, "new getTextTranslationResponse TxtTranslationRequest is null err.");
            return new TextTranslationResponse(103);
        }
        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        Gson gson = GsonUtil.getGson();
        responseBody = JsonSanitizer.sanitize(responseBody);
        CloudTextTranslationResponse translationResponse =
                gson.fromJson(responseBody, CloudTextTranslationResponse.class);
        if (translationResponse == null) {
            SDKNmtLog.err(TAG, "new getTextTranslationResponse cloud TextTranslationResponse is null err.");
            return new TextTranslationResponse(103);
        }
        SDKNmtLog.sd(TAG, responseBody);
        String responseErrorCode = translationResponse.getErrorCode();

        printfVendor(translationResponse);

        int errorCode;
        // Same mapping as the older overload: "0" to 200, "3001" to 119, anything else to 103.
        if (!TextUtils.isEmpty(responseErrorCode) && Integer.parseInt(responseErrorCode) == CloudErrorCode.SUCCESS) {
            errorCode = 200;
        } else if (!TextUtils.isEmpty(responseErrorCode)
                && Integer.parseInt(responseErrorCode) == CloudErrorCode.ERROR_BATCH_TRANSLATION_PARTIAL_OK) {
            errorCode = 119;
        } else {
            errorCode = 103;
        }
        if (errorCode != 200
            && errorCode != 119) {
            SDKNmtLog.err(TAG, "new getTextTranslationResponse err: " + translationResponse.getErrorCode()
                + ", error msg: " + translationResponse.getErrorMsg());
            return new TextTranslationResponse(103);
        }
        SDKNmtLog.debug(TAG, "new api text translation error code: " + errorCode);
        TextTranslationResponse desText = new TextTranslationResponse(errorCode);
        desText.setRequest(translationRequest);
        desText.setDesLanguage(translationRequest.getDesLanguage());
        List<DesTextBean> desTextBeans = getNewDesTextBeans(translationResponse.getEvent());
        desText.setDesTexts(desTextBeans);

        return desText;
    }

    /**
     * Flattens all events into one list, one bean per translation result, in event order and then
     * result order, copying the translated text and the reported source language. A null event
     * list gives an empty list; a null payload or result list stops the walk and returns only the
     * beans collected so far, e.g. the results of events 0 and 1 when event 2 has no payload.
     */
    public static List<IDesTextBean> getDesTextBeans(List<CloudTextTranslationResponseEvent> event) {
        List<IDesTextBean> desTextBeans = new ArrayList<IDesTextBean>();
        if (event != null) {
            for (CloudTextTranslationResponseEvent events : event) {
                CloudTextTranslationResponseEvent.TextEventPayload textPayload = events.getPayload();
                if (textPayload == null) {
                    SDKNmtLog.err(TAG, "getDesTextBeans TextEventPayload is null err.");
                    return desTextBeans;
                }
                List<CloudTextTranslationResponseEvent.TextEventPayload.TranslationResult> translationResults =
                        textPayload.getTranslationResult();
                if (translationResults == null) {
                    SDKNmtLog.err(TAG, "getDesTextBeans TranslationResult is null err.");
                    return desTextBeans;
                }
                for (CloudTextTranslationResponseEvent.TextEventPayload.TranslationResult result : translationResults) {
                    String dst = result.getDst();
                    String src = result.getSrcLanguage();
                    IDesTextBean text = new IDesTextBean();
                    text.setDesText(dst);
                    text.setOriLanguage(src);
                    desTextBeans.add(text);
                }
            }
            return desTextBeans;
        }
        return desTextBeans;
    }
    
    /**
     * Same walk and early-stop rules as getDesTextBeans, but fills translate2 DesTextBean objects
     * for the newer API.
     */
    public static List<DesTextBean> getNewDesTextBeans(List<CloudTextTranslationResponseEvent> event) {
        List<DesTextBean> desTextBeans = new ArrayList<DesTextBean>();
        if (event != null) {
            for (CloudTextTranslationResponseEvent events : event) {
                CloudTextTranslationResponseEvent.TextEventPayload textPayload = events.getPayload();
                if (textPayload == null) {
                    SDKNmtLog.err(TAG, "getNewDesTextBeans TextEventPayload is null err.");
                    return desTextBeans;
                }
                List<CloudTextTranslationResponseEvent.TextEventPayload.TranslationResult> translationResults =
                        textPayload.getTranslationResult();
                if (translationResults == null) {
                    SDKNmtLog.err(TAG, "getNewDesTextBeans TranslationResult is null err.");
                    return desTextBeans;
                }
                for (CloudTextTranslationResponseEvent.TextEventPayload.TranslationResult result : translationResults) {
                    String dst = result.getDst();
                    String src = result.getSrcLanguage();
                    DesTextBean text = new DesTextBean();
                    text.setDesText(dst);
                    text.setOriLanguage(src);
                    desTextBeans.add(text);
                }
            }
            return desTextBeans;
        }
        return desTextBeans;
    }

    /**
     * Only logs the content provider of the first result of the first event, or an error when that
     * path is empty; it changes nothing, and its early return does not stop the caller.
     */
    public static void printfVendor(CloudTextTranslationResponse translationResponse) {
        if (translationResponse == null) {
            SDKNmtLog.err(TAG, "printfVendor input is null.");
            return;
        }

        List<CloudTextTranslationResponseEvent> eventList = translationResponse.getEvent();
        if (eventList != null && !eventList.isEmpty()) {
            CloudTextTranslationResponseEvent.TextEventPayload textPayload = eventList.get(0).getPayload();
            if (textPayload == null) {
                SDKNmtLog.err(TAG, "printfVendor TextEventPayload is null.");
                return;
            }
            List<CloudTextTranslationResponseEvent.TextEventPayload.TranslationResult> translationResults =
                    textPayload.getTranslationResult();
            if (translationResults != null && !translationResults.isEmpty()) {
                String contentProvider = translationResults.get(0).getContentProvider();
                SDKNmtLog.info(TAG, "printfVendor text translation ContentProvider is: " + contentProvider);
            } else {
                SDKNmtLog.err(TAG, "printfVendor no TranslationResult.");
            }
        } else {
            SDKNmtLog.err(TAG, "printfVendor no TextTranslationResponseEvent.");
        }
    }

    /**
     * 获取TTS的结果
     */
    public static byte[] getTTSResponse(TTSRequest request, Response response) {
        // Both request and response are checked here; every failure path returns an empty array
        // rather than null.
        if (request == null || response == null) {
            SDKNmtLog.err(TAG, "getTTSResponse input is null err.");
            return new byte[0];
        }
        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        Gson gson = GsonUtil.getGson();
        responseBody = JsonSanitizer.sanitize(responseBody);
        // The JSON part only carries the status; the audio itself comes from the byte part that
        // the same parser run stored in mAudioDatas.
        TTSInnerResponse innerResponse = gson.fromJson(responseBody, TTSInnerResponse.class);
        if (innerResponse == null) {
            SDKNmtLog.err(TAG, "getTTSResponse TTSInnerResponse is null err.");
            return new byte[0];
        }
        // Audio is returned only for cloud code 0 with at least one payload event; 3001 or any
        // other code falls through to the empty array.
        if (!TextUtils.isEmpty(innerResponse.getErrorCode())
            && Integer.parseInt(innerResponse.getErrorCode()) == CloudErrorCode.SUCCESS) {
            List<TTSResponseEvent.EventPayload> payload = TTSResponseEvent.getPayload(innerResponse.getEvents());
            if (payload != null && !payload.isEmpty()) {
                request.setText(request.getText());
                // Returns this instance's byte part directly; it is null if the parser delivered
                // no byte body even though the JSON reported success.
                return cloudResponse.mAudioDatas;
            }
        }
        SDKNmtLog.err(TAG, "getTTSResponse err: " + innerResponse.getErrorCode() + " error msg: "
            + innerResponse.getErrorMsg());
        return new byte[0];
    }

    /**
     * 获取文本翻译的语言检测结果
     */
    public static DetectResponse getTextLanguageDetectResponse(DetectRequest request, Response response) {
        // A null request returns the 103 error; a null response still reaches parseResponse and
        // becomes an empty body.
        if (request == null) {
            SDKNmtLog.err(TAG, "getTextLanguageDetectResponse IDetectRequest is null err.");
            return DetectResponse.createError(103);
        }
        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        Gson gson = GsonUtil.getGson();
        responseBody = JsonSanitizer.sanitize(responseBody);
        TextLanguageDetectResponse detectResponse = gson.fromJson(responseBody, TextLanguageDetectResponse.class);
        if (detectResponse == null) {
            SDKNmtLog.err(TAG, "getTextLanguageDetectResponse TextLanguageDetectResponse is null err.");
            return DetectResponse.createError(103);
        }
        // Compares the code as a string against "0", so only an exact "0" passes and no parseInt
        // is involved here.
        if (TextUtils.equals(detectResponse.getErrorCode(), Integer.toString(CloudErrorCode.SUCCESS))) {
            List<TextLanguageDetectResponseEvent.EventPayload.TranslationResult> payload =
                    TextLanguageDetectResponseEvent.getTranslationResult(detectResponse.getEvents());
            if (payload != null && !payload.isEmpty()) {
                // Only the first detection result is used; the response echoes the request text
                // alongside the detected language.
                TextLanguageDetectResponseEvent.EventPayload.TranslationResult result = payload.get(0);
                DetectResponse detectionBean = new DetectResponse();
                detectionBean.setLanguage(result.getLanguage());
                detectionBean.setText(request.getText());
                return detectionBean;
            }
        }
        SDKNmtLog.err(TAG, "getTextLanguageDetectResponse err: " + detectResponse.getErrorCode() + ", error msg: "
            + detectResponse.getErrorMsg());
        return DetectResponse.createError(103);
    }

    /**
     * 获取删除数据的结果
     */
    public static int getDeleteErrorCode(Response response) {
        // Returns plain status ints: 200 when the cloud code is 0, and 103 for a null response, an
        // unreadable body, an empty code or any other code.
        if (response == null) {
            SDKNmtLog.err(TAG, "getDeleteErrorCode input response is null err.");
            return 103;
        }
        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        DeleteDataResponse deleteDataResponse =  GsonUtil.getGson().
            fromJson(JsonSanitizer.sanitize(responseBody), DeleteDataResponse.class);
        if (deleteDataResponse == null) {
            SDKNmtLog.err(TAG, "getDeleteResponse DeleteDataResponse is null err.");
            return 103;
        }
        String errorCode = deleteDataResponse.getErrorCode();
        if (TextUtils.isEmpty(errorCode) || Integer.parseInt(errorCode) != CloudErrorCode.SUCCESS) {
            SDKNmtLog.err(TAG, "getDeleteResponse err.");
            return 103;
        }
        return 200;
    }

    /**
     * 获取图片翻译结果
     * @param imageRequest 图片翻译请求
     */
    public static ImageResponse getImageTranslationResponse(ImageRequest imageRequest, Response response) {
        if (imageRequest == null) {
            SDKNmtLog.err(TAG, "getImageTranslationResponse imageRequest is null err.");
            return new ImageResponse(103);
        }
        CloudResponse cloudResponse = new CloudResponse();
        String responseBody = cloudResponse.parseResponse(response);
        Gson gson = GsonUtil.getGson();
        responseBody = JsonSanitizer.sanitize(responseBody);
        CloudImageTranslationResponse cloudImageTranslationResponse =
                gson.fromJson(responseBody, CloudImageTranslationResponse.class);
        if (cloudImageTranslationResponse == null) {
            SDKNmtLog.err(TAG, "getImageTranslationResponse cloud image is null err.");
            return new ImageResponse(103);
        }
        SDKNmtLog.sd(TAG, responseBody);
        String responseErrorCode = cloudImageTranslationResponse.getErrorCode();

        int errorCode;
        // Same status mapping as text translation: "0" to 200, "3001" to 119, anything else to
        // 103.
        if (!TextUtils.isEmpty(responseErrorCode) && Integer.parseInt(responseErrorCode) == CloudErrorCode.SUCCESS) {
            errorCode = 200;
        } else if (!TextUtils.isEmpty(responseErrorCode)
                && Integer.parseInt(responseErrorCode) == CloudErrorCode.ERROR_BATCH_TRANSLATION_PARTIAL_OK) {
            errorCode = 119;
        } else {
            errorCode = 103;
        }
        if (errorCode != 200
            && errorCode != 119) {
            SDKNmtLog.err(TAG, "getImageTranslationResponse err: " + cloudImageTranslationResponse.getErrorCode()
                + ", error msg: " + cloudImageTranslationResponse.getErrorMsg());
            return new ImageResponse(103);
        }
        SDKNmtLog.debug(TAG, "new api text translation error code: " + errorCode);
        // Both languages are copied from the request, not read from the reply.
        ImageResponse imageResponse = new ImageResponse(errorCode);
        imageResponse.setDstLang(imageRequest.getDstLang());
        imageResponse.setSrcLang(imageRequest.getSrcLang());
        // The event's image result is a Base64 string that Base64Utils turns into a Bitmap.
        Bitmap imageResult = Base64Utils.stringToBitmap(cloudImageTranslationResponse.getEvent().getImageResult());
        // 以 PNG 重新编码后按请求图片的像素格式解码
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the pixels pass unchanged
        // into the second decode.
        imageResult.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] imagedatas = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Takes the pixel config of the caller's input image, so the returned bitmap is decoded
        // with that config where the decoder supports it.
        options.inPreferredConfig = imageRequest.getImageContent().getConfig();
        Bitmap bmp = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length, options);
        imageResponse.setImageResult(bmp);
        // Text regions are copied in the cloud's order by getDesImageBeans.
        imageResponse.setResult(
                getDesImageBeans(cloudImageTranslationResponse.getEvent().getTextResult()));
        return imageResponse;
    }

    /**
     * Runs this instance's MultipartParser over the response and returns the text part the
     * listener stored in mResponseBody. A null response gives an empty string, and a response that
     * delivered no text part leaves null.
     */
    private String parseResponse(Response response) {
        if (response == null) {
            SDKNmtLog.err(TAG, "parseResponse err. Input response is null");
            return "";
        }
        mMultiParser.parseResponse(response, TAG);
        return mResponseBody;
    }

    /**
     * Builds one TextResult per cloud text result, in the same order, copying the bounding box,
     * line count, OCR text and translated text. The list must not be null because size() is called
     * on it; an empty list gives an empty result.
     */
    public static List<ImageResponse.TextResult>
        getDesImageBeans(List<CloudImageTranslationResponseEvent.TextResult> event) {
        List<ImageResponse.TextResult> desTextBeans = new ArrayList<ImageResponse.TextResult>();
        for (int i = 0; i < event.size(); i++) {
            CloudImageTranslationResponseEvent.TextResult events = event.get(i);
            ImageResponse.TextResult resultBean = new ImageResponse.TextResult();
            resultBean.setBoundingBox(events.getBoundingBox());
            resultBean.setLineCount(events.getLineCount());
            resultBean.setOcrContent(events.getOcrContent());
            resultBean.setTransContent(events.getTransContent());
            desTextBeans.add(resultBean);
        }
        return desTextBeans;
    }
}
