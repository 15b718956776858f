/*
 * Downloads records from the server in pages of 50 and merges them, with each record's media, into
 * the local database. onRecordsReceived loads the saved cursors from SyncPrefs, creates a Handler
 * on the calling background thread and fetches the first page synchronously. handleRecords then
 * runs on that Handler: it merges the page, saves the cursors and either fetches the next page or
 * finishes. Paging uses the newest update time or the smallest measure time, depending on whether
 * a server sync has happened before. Start and completion are posted to BaseInfoManager's handler
 * with stage 1 and the synced and new counts.
 */
package com.solrinia.heartsquare.sync;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.ForeignCollection;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Media;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.UserManager;

public class RecordPuller implements RecordBatchListener {
    private final static String TAG = RecordPuller.class.getSimpleName();
    /**
     * Smallest measure time seen; it is the paging cursor only when useModifyTime is false.
     */
    private long lastRecordId;
    /**
     * Largest update time seen; it is the paging cursor when useModifyTime is true.
     */
    private long lastModifyTime;

	private SyncListener listener;
	private Handler handler;

	/**
	 * syncedCount counts every downloaded record, while newCount counts only the records inserted
	 * as new.
	 */
	private int syncedCount;
	private int newCount;
	private RecordDao recordDao;
	private MediaDao mediaDao;
    private boolean useModifyTime;

    /**
     * User id captured when the last page was fetched; handleRecords aborts if the current user
     * differs.
     */
    private String ownerId;

	public static RecordPuller create(Context context) {
		return new RecordPuller(context);
	}

	private RecordPuller(Context context) {
    }

	@Override
	public void onRecordsReceived(SyncListener recordSyncListener) {
		CommonUtils.checkNotMainThread();
        useModifyTime = SyncPrefs.hasSyncFromServer.get();
		lastRecordId = SyncPrefs.recordTimeFromServer.get();
		lastModifyTime = SyncPrefs.updateTimeFromServer.get();

		newCount = 0;
        syncedCount = 0;
		listener = recordSyncListener;
		// new Handler() binds to this thread's Looper, so the calling thread must have one; every
		// handleRecords call runs on it.
		handler = new Handler();

		notifyStarted();
		fetchPage();
	}

	private void handleRecords(Record[] records) {
		if (records == null || records.length == 0) {
			notifyComplete(true);
			return;
		}

		int receivedCount = records.length;
		syncedCount += receivedCount;
		if (recordDao == null) {
			recordDao = RecordDao.newInstance();
		}

		if (mediaDao == null) {
			mediaDao = MediaDao.newInstance();
		}

        // If the signed-in user changed between fetching and handling the page, nothing is written
        // and the sync reports failure.
        if (!TextUtils.equals(ownerId, UserManager.getInstance().getUserId())) {
            notifyComplete(false);
            return;
        }

		for (Record record : records) {
			if (record.getUpdateAt() > lastModifyTime) {
				lastModifyTime = record.getUpdateAt();
			}

			// In measure-time mode the cursor moves to the smallest measure time, e.g. a page
			// spanning 900 down to 850 leaves lastRecordId at 850.
			if (!useModifyTime && record.getMeasureAt() < lastRecordId) {
				lastRecordId = record.getMeasureAt();
			}

            record.syncMeasureDateFromSeconds();
            // A local match is found by measure time, reading and sequence, not by server id.
            Record localRecord = recordDao.findRecord(record.getMeasureAt(),
                    record.getReading(), record.getSequence());
			if (localRecord == null) {
                record.markSynced();
                if (saveRecord(record)) {
                    newCount++;
                    if (record.isHasMedia()) {
                        syncMedias(record, null);
                    }
                }

			} else if (TextUtils.isEmpty(localRecord.getServerId()) ||
                    localRecord.getServerId().equals(record.getServerId())) {
				// A local match is merged only if it has no server id yet or has the same one; a
				// match with a different server id is left untouched. The boolean from updateFrom
				// decides whether the row is marked synced and written back.
				boolean markModify = localRecord.updateFrom(record);
                if (markModify) {
                    localRecord.markSynced();
                }

                if (record.isHasMedia()) {
                    // Rewrite record id to use local id
                    record.setId(localRecord.getId());
                    // The media-modified flag is cleared, and the row is written back, only when
                    // the media list was fetched successfully.
                    if (syncMedias(record, localRecord) && localRecord.isMediaModified()) {
                        localRecord.setMediaModified(false);
                        markModify = true;
                    }
                }

				if (markModify) {
					recordDao.updateRecord(localRecord);
				}
			}
		}

        // The measure-time cursor is saved after every page, and the next onRecordsReceived reads
        // it back.
        if (!useModifyTime) {
            SyncPrefs.recordTimeFromServer.set(lastRecordId);
        }

        // a full page means more records may be waiting on the server
        if (receivedCount >= 50) {
			fetchPage();
		} else {
            // After the final page the stored modify time is one past the newest update seen, e.g.
            // newest 1700 stores 1701, and the next request passes 1701.
            lastModifyTime += 1;
			notifyComplete(true);
		}

        // fetchPage only posts the next page to the Handler, so this write happens before that
        // page is handled.
        SyncPrefs.updateTimeFromServer.set(lastModifyTime);
	}

	private void notifyStarted() {
		BaseInfoManager.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onSyncStarted(1);
			}
		});
	}

	/**
	 * Returns false only when the media request fails; an empty server list counts as success and
	 * changes nothing locally. With a local record, its synced media whose filenames are absent
	 * from the server list are deleted first, and unsynced local media are kept. Every server
	 * media is then saved or updated through syncMedia.
	 */
	private boolean syncMedias(final Record record, final Record localRecord) {
		IndexedValue indexedValue = ApiRequests.getEntryMemo(record.getServerId()).execute(new TypeToken<Media[]>() {}
                .getType());
		if (indexedValue.getIndex() != 200) {
			return false;
		}

		Media[] mediaList = (Media[]) indexedValue.getValue();
		if (mediaList == null || mediaList.length <= 0) {
			return true;
		}

        ForeignCollection<Media> mediaCollection = localRecord == null ? null : localRecord.getMedia();
		if (mediaCollection != null && mediaCollection.size() > 0) {
			for (Media localMedia : mediaCollection) {
				if (!localMedia.isSynced()) {
					continue;
				}

				boolean needKeep = false;
				int length = mediaList.length;
				for (int i = 0; i < length; ++i) {
					if (mediaList[i].getFilename().equals(localMedia.getFilename())) {
						needKeep = true;
						break;
					}
				}

				if (!needKeep) {
					Logger.d(TAG, "delete media id: %d", localMedia.getId());
					mediaDao.deleteMedia(localMedia);
				}
			}
		}

        int length = mediaList.length;
		for (int j = 0; j < length; ++j) {
			Media media = mediaList[j];
			media.prepareForSave();
			syncMedia(record, mediaCollection, media);
		}

		return true;
	}

	/**
	 * Media with no local collection or no filename match is attached to the record and inserted.
	 * An existing match is updated only when the server type is 3, by copying its content; other
	 * matches stay as they are.
	 */
	private boolean syncMedia(Record record, ForeignCollection<Media> mediaCollection, Media media) {
		if (mediaCollection == null || mediaCollection.size() <= 0) {
			media.setRecord(record);
			return saveMedia(media);
		} else {
			Media localMedia = findMedia(mediaCollection, media.getFilename());
			if (localMedia == null) {
				media.setRecord(record);
				return saveMedia(media);
			} else if (media.getType() == 3) {
				localMedia.setContent(media.getContent());
				mediaDao.updateMedia(localMedia);
				return true;
			} else {
				return true;
			}
		}
	}

	private Media findMedia(ForeignCollection<Media> mediaCollection, String filename) {
		for (Media media : mediaCollection) {
			if (filename.equals(media.getFilename())) {
				return media;
			}
		}

		return null;
	}

	private boolean saveMedia(Media media) {
		media.setSyncStatus(1);
		return mediaDao.insertMedia(media);
	}

	private boolean saveRecord(Record record) {
        return recordDao.insertRecord(record);
	}

	/**
	 * Both DAOs are created together in handleRecords, so a check of recordDao also covers
	 * mediaDao.
	 */
	private void notifyComplete(final boolean isOk) {
		if (recordDao != null) {
			recordDao.release();
            mediaDao.release();
		}

		if (listener != null) {
			BaseInfoManager.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onSyncComplete(1, isOk,
                            syncedCount, newCount);
				}
			});
		}
	}

	private void fetchPage() {
		// Requests up to 50 records from the cursor of the current mode; the same 50 is the
		// full-page threshold in handleRecords.
		IndexedValue indexedValue = ApiRequests.getEntries(useModifyTime,
                useModifyTime ? lastModifyTime : lastRecordId,
                50).execute(new TypeToken<Record[]>() {}.getType());

		// Only index 200 counts as success; the page is handled on the Handler, not inline.
		if (indexedValue.getIndex() == 200) {
            ownerId = UserManager.getInstance().getUserId();
			final Record[] result = (Record[]) indexedValue.getValue();
			handler.post(new Runnable() {
				@Override
				public void run() {
					handleRecords(result);
				}
			});
		} else {
			notifyComplete(false);
		}
	}
}
