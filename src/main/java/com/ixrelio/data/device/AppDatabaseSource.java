package com.ixrelio.data.device;

import android.content.Context;

import io.requery.android.sqlite.DatabaseSource;
import io.requery.meta.EntityModel;

/**
 * The app's SQLite database, named after the entity model, at the given schema version.
 */
public class AppDatabaseSource extends DatabaseSource {

    public AppDatabaseSource(Context context, EntityModel model, int version) {
        super(context, model, version);
    }
}
