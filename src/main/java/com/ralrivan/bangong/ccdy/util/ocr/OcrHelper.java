package com.ralrivan.bangong.ccdy.util.ocr;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import dril.mukd.tlhzchy.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Text recognition by the OCR service: POSTs {"image": Base64 text} and reads {"text": ...} or
 * {"error": ...}. The service's address is the system property "ocr.url", else R.string.ocr_url.
 */
public final class OcrHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();

    private OcrHelper() {
    }

    /** Sends the image (its file's bytes as Base64 text) and reports on the activity's UI thread. */
    public static void recognize(Activity activity, String image, OcrCallback callback) {
        JsonObject json = new JsonObject();
        json.addProperty("image", image);
        Request request = new Request.Builder()
                .url(System.getProperty("ocr.url", activity.getString(R.string.ocr_url)))
                .post(RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> callback.onError("识别失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                String error = "识别失败";
                try (Response answer = response) {
                    JsonObject body = JsonParser.parseString(answer.body().string()).getAsJsonObject();
                    if (answer.isSuccessful() && body.has("text")) {
                        text = body.get("text").getAsString();
                    } else if (body.has("error")) {
                        error = body.get("error").getAsString();
                    }
                } catch (IOException | RuntimeException e) {
                    // not an answer of the service: reported as a failed recognition
                }
                String result = text;
                String message = error;
                activity.runOnUiThread(() -> {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(message);
                    }
                });
            }
        });
    }
}
