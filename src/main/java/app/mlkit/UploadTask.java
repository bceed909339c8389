/*
 * Completes a ModelRunResult before upload. It sets the event type on the result's context and
 * builds an UploadPayload from the tracker's app details, the cached system locale tags, the model
 * hash, the session id and the instance id. It then attaches the payload and passes the result to
 * the tracker's uploader.
 */
package app.mlkit;

import android.content.res.Resources;
import android.os.LocaleList;

import app.common.Checks;
import app.locale.LocaleCollection;
import app.locale.LocaleHelper;
import app.locale.LocaleListAdapter;

import com.google.mlkit.common.sdkinternal.CommonUtils;

/**
 * Fills the upload payload of a result and hands the result to the tracker's uploader.
 */
public final class UploadTask implements Runnable {

    public final MetricsTracker owner;
    public final EventType eventType;
    public final ModelRunResult source;
    public final String sessionId;

    public UploadTask(MetricsTracker owner, ModelRunResult source, EventType eventType, String sessionId) {
        this.owner = owner;
        this.source = source;
        this.eventType = eventType;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        MetricsTracker owner = this.owner;

        ModelRunResult source = this.source;

        EventType eventType = this.eventType;

        String str = this.sessionId;
        // source must be an UploadState, otherwise this cast throws ClassCastException.
        UploadState uploadState = (UploadState) source;
        EventContext eventContext = uploadState.context;
        eventContext.eventType = eventType;
        ModelInfo modelInfo = (ModelInfo) eventContext.modelInfo;
        // "NA" is used when there is no model info or its hash is null or empty.
        String modelHash = "NA";
        if (modelInfo != null) {
            String hash = modelInfo.hash;
            if (hash != null && !hash.isEmpty()) {
                Checks.checkNotNull(hash);
                modelHash = hash;
            }
        }

        UploadPayload uploadPayload = new UploadPayload();
        uploadPayload.appName = owner.appName;
        uploadPayload.appVersion = owner.appVersion;
        // The language tags of the system locales are built once and cached on MetricsTracker.
        FrozenList languages;
        // Locking on MetricsTracker.class lets only one thread build the list. Later runs reuse
        // the cached list even if the system locales change.
        synchronized (MetricsTracker.class) {
            languages = MetricsTracker.cachedLanguages;
            if (languages == null) {
                LocaleList localeList = LocaleHelper.getLocales(Resources.getSystem().getConfiguration());
                LocaleCollection collection = new LocaleCollection(new LocaleListAdapter(localeList));
                FrozenListBuilder builder = new FrozenListBuilder();
                for (int i = 0; i < collection.locales.size(); i++) {
                    builder.add(CommonUtils.languageTagFromLocale(collection.locales.get(i)));
                }
                languages = builder.build();
                MetricsTracker.cachedLanguages = languages;
            }
        }
        uploadPayload.languages = languages;
        uploadPayload.enabled = true;
        uploadPayload.modelHash = modelHash;
        uploadPayload.sessionId = str;
        // Uses the instance-id task's result only if that task has completed successfully.
        // Otherwise it reads the id directly from SharedPrefManager.
        uploadPayload.instanceId = owner.instanceIdTask.isSuccessful()
                ? (String) owner.instanceIdTask.getResult()
                : owner.sharedPrefManager.getMlSdkInstanceId();

        uploadPayload.priority = 10;
        uploadPayload.settings = owner.settings;

        // The payload must be attached before upload is called, because upload receives source
        // itself rather than the payload.
        uploadState.payload = uploadPayload;
        owner.uploader.upload(source);
    }
}
