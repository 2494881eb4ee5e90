/*
 * Stand-in for RxHttp (not served by any registry): the calls the app makes. get(url) starts a GET
 * request, add adds a query parameter, asClass parses the JSON answer into a class (Gson), asDownload
 * downloads the answer into a file; subscribe runs the request off the main thread (OkHttp) and
 * hands the result or the error back on the main thread, only while the owner bound by to(...) lives.
 * Setting: the system property "template.server" (e.g. http://127.0.0.1:8080), when set, replaces
 * the scheme and host of every URL, so that the outside servers the app names can be stood in for
 * on this machine.
 */
package rxhttp.wrapper.param;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.rxjava.rxlife.RxLife;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "rxhttp");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpUrl.Builder url;

    private RxHttp(HttpUrl url) {
        this.url = url.newBuilder();
    }

    public static RxHttp get(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String server = System.getProperty("template.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl local = HttpUrl.get(server);
            parsed = parsed.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
        }
        return new RxHttp(parsed);
    }

    public RxHttp add(String key, Object value) {
        url.addQueryParameter(key, String.valueOf(value));
        return this;
    }

    /** The answer's JSON parsed into type. */
    public <T> Task<T> asClass(Class<T> type) {
        return new Task<>(() -> {
            try (Response response = fetch()) {
                return new Gson().fromJson(response.body().charStream(), type);
            }
        });
    }

    /** The answer written into the file at path; the result is the path. */
    public Task<String> asDownload(String path) {
        return new Task<>(() -> {
            File file = new File(path);
            try (Response response = fetch(); InputStream in = response.body().byteStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return path;
        });
    }

    private Response fetch() throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return response;
    }

    public interface Consumer<T> {
        void accept(T value);
    }

    interface Work<T> {
        T run() throws Exception;
    }

    public static final class Task<T> {
        private final Work<T> work;
        private RxLife scope;

        Task(Work<T> work) {
            this.work = work;
        }

        /** Results are delivered only while the scope's owner lives. */
        public Task<T> to(RxLife scope) {
            this.scope = scope;
            return this;
        }

        public void subscribe(Consumer<T> onNext, Consumer<Throwable> onError) {
            EXECUTOR.execute(() -> {
                try {
                    T result = work.run();
                    deliver(() -> onNext.accept(result));
                } catch (Throwable e) {
                    deliver(() -> onError.accept(e));
                }
            });
        }

        private void deliver(Runnable callback) {
            MAIN.post(() -> {
                if (scope == null || scope.isAlive()) {
                    callback.run();
                }
            });
        }
    }
}
