/*
 * Supplies one process-wide Room database file named PelleviaRoomDB.db and its data access object.
 * The static getDatabase and getInstance entry points both route to Companion.getDatabase. That
 * method builds the database on its first call, stores it in the static instance field, and
 * returns that same field on every later call.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import android.content.Context;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PelleviaDB extends RoomDatabase {
    public abstract PelleviaDao getPelleviaDao();

    public PelleviaDao pelleviaDao() { return getPelleviaDao(); }

    public static PelleviaDB getDatabase(Context context) { return Companion.getDatabase(context); }

    public static PelleviaDB getInstance(Context context) { return Companion.getDatabase(context); }

    public static final class Companion {

        public final PelleviaDB getInstance() {
            return PelleviaDB.instance;
        }

        public final void setInstance(@Nullable PelleviaDB pelleviaDB) {
            PelleviaDB.instance = pelleviaDB;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final PelleviaDB getDatabase(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (getInstance() == null) {
                // The builder takes the application context, so the cached database does not keep
                // alive whichever component made the first call.
                RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(),
                        PelleviaDB.class,
                        "PelleviaRoomDB.db");
                // Room otherwise rejects queries on the main thread; this lets callers run DAO
                // methods synchronously from UI code.
                builder.allowMainThreadQueries();
                setInstance((PelleviaDB) builder.build());
            }
            PelleviaDB instance = getInstance();
            // The build above has just filled the field, so this check only guards the non-null
            // return type; if it were still null, Intrinsics.throwNpe would throw a
            // NullPointerException.
            if (instance == null) {
                Intrinsics.throwNpe();
            }
            return instance;
        }
    }

    public static final Companion Companion = new Companion(null);

    @Nullable
    private static PelleviaDB instance;
}
