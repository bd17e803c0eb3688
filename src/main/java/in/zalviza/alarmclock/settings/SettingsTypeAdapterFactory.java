/*
 * Gson factory that serializes app settings through hand-written adapters rather than reflection.
 * AppSettingsValues and AlarmSettings get a SettingsTypeAdapter, which writes a flat object of
 * known keys and reads it back into an AlarmSettings through its builder. AppSettings and
 * SettingsState get a StateTypeAdapter, which nests that object under a "settings" key and reads
 * it into a SettingsState. The state adapter obtains the settings adapter from the same Gson, so
 * nesting works when this factory is registered and no earlier factory claims AppSettingsValues.
 */
package in.zalviza.alarmclock.settings;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class SettingsTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Matching uses exact TypeToken equality, so subclasses of these types are not handled by
        // this factory.
        if (SettingsTypeAdapter.matches(type)) {
            return (TypeAdapter<T>) new SettingsTypeAdapter(gson);
        }
        if (StateTypeAdapter.matches(type)) {
            return (TypeAdapter<T>) new StateTypeAdapter(gson);
        }

        // Returning null tells Gson that this factory does not handle the type, and Gson moves on
        // to its other factories.
        return null;
    }

    @Override
    public String toString() {
        return "GsonAdaptersState(Settings, State)";
    }

    /**
     * Produces JSON such as {"vibrate":true,"snap":false,...,"trackSleep":false}, with the keys in
     * the order writeObject emits them.
     */
    private static class SettingsTypeAdapter extends TypeAdapter<AppSettings.AppSettingsValues> {
        private static final TypeToken<AppSettings.AppSettingsValues> valuesToken = TypeToken.get(AppSettings.AppSettingsValues.class);
        private static final TypeToken<AlarmSettings> settingsToken = TypeToken.get(AlarmSettings.class);

        /**
         * Matches both the interface and AlarmSettings, but reading always produces an
         * AlarmSettings.
         */
        static boolean matches(TypeToken<?> typeToken) {
            return valuesToken.equals(typeToken)
                    || settingsToken.equals(typeToken);
        }

        SettingsTypeAdapter(final Gson gson) {}

        @Override
        public void write(
                final JsonWriter out,
                final AppSettings.AppSettingsValues value) throws IOException {
            // write and read only forward to writeValue and readValue, which hold the null
            // handling.
            writeValue(out, value);
        }

        @Override
        public AppSettings.AppSettingsValues read(final JsonReader in) throws IOException {
            return readValue(in);
        }

        public void writeValue(
                final JsonWriter out,
                final AppSettings.AppSettingsValues value) throws IOException {
            // A null value becomes JSON null, and readValue turns JSON null back into null, so a
            // null value survives a round trip.
            if (value == null) {
                out.nullValue();
            }
            else {
                writeObject(out, value);
            }
        }

        public AppSettings.AppSettingsValues readValue(final JsonReader in) throws IOException {
            // Peeking does not consume the token, so readObject still sees the opening brace.
            final JsonToken nextToken = in.peek();
            if (nextToken == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return readObject(in);
        }

        /**
         * Writes {@code value} fields to {@code out}.
         *
         * @throws IOException exception during write IO operations
         */
        private void writeObject(final JsonWriter out,
                                 final AppSettings.AppSettingsValues value) throws IOException {
            // Each key pairs with one getter here and one builder setter in readField, and that
            // getter returns the field the setter fills. For example, "snoozeDuration" is written
            // from getSnoozeDuration() and read back through setSnoozeDuration. Changing a key or a
            // getter on one side only breaks the round trip.
            out.beginObject();
            out.name("vibrate");
            out.value(value.isVibrate());
            out.name("snap");
            out.value(value.isSnap());
            out.name("ramping");
            out.value(value.isRamping());
            out.name("ringtone");
            out.value(value.getRingtoneUri());
            out.name("snoozeDuration");
            out.value(value.getSnoozeDuration());
            out.name("theme");
            out.value(value.getTheme());
            out.name("volume");
            out.value(value.getVolume());
            out.name("bedReminder");
            out.value(value.getBedReminder());
            out.name("wakeGently");
            out.value(value.isWakeGently());
            out.name("trackSleep");
            out.value(value.isTrackSleep());
            out.endObject();
        }

        /**
         * Reads a settings object from {@code in}.
         *
         * @throws IOException exception during read IO operations
         */
        private AppSettings.AppSettingsValues readObject(final JsonReader in) throws IOException {
            // Keys absent from the JSON leave their setters uncalled, so an empty object {} builds
            // an AlarmSettings from whatever the builder starts with. A key that appears twice
            // calls its setter twice, with the later value passed last.
            final AlarmSettings.SettingsBuilder builder = AlarmSettings.newBuilder();
            in.beginObject();
            // Each pass consumes exactly one name and its value, which keeps the reader aligned
            // for the next hasNext check.
            while (in.hasNext()) {
                readField(in, builder);
            }
            in.endObject();
            return builder.build();
        }

        /**
         * Reads all possible known fields from {@code in}.
         *
         * @throws IOException exception during read IO operations
         */
        private void readField(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            final String fieldName = in.nextName();
            // Switching on the first character narrows each key to at most two string comparisons.
            // Keys must be non-empty, because charAt(0) throws StringIndexOutOfBoundsException on
            // an empty name.
            switch (fieldName.charAt(0)) {
                case 'r': {
                    if ("ramping".equals(fieldName)) {
                        readRamping(in, builder);
                        return;
                    }
                    if ("ringtone".equals(fieldName)) {
                        readRingtone(in, builder);
                        return;
                    }
                    // A key whose first letter matches but whose full name does not, such as
                    // "sound", breaks out to skipValue.
                    break;
                }
                case 's': {
                    if ("snap".equals(fieldName)) {
                        readSnap(in, builder);
                        return;
                    }
                    if ("snoozeDuration".equals(fieldName)) {
                        readSnoozeDuration(in, builder);
                        return;
                    }
                    break;
                }
                case 't': {
                    if ("theme".equals(fieldName)) {
                        readTheme(in, builder);
                        return;
                    }
                    if ("trackSleep".equals(fieldName)) {
                        readTrackSleep(in, builder);
                        return;
                    }
                    break;
                }
                case 'v': {
                    if ("vibrate".equals(fieldName)) {
                        readVibrate(in, builder);
                        return;
                    }
                    if ("volume".equals(fieldName)) {
                        readVolume(in, builder);
                        return;
                    }
                    break;
                }
                case 'b': {
                    if ("bedReminder".equals(fieldName)) {
                        readBedReminder(in, builder);
                        return;
                    }
                    break;
                }
                case 'w': {
                    if ("wakeGently".equals(fieldName)) {
                        readWakeGently(in, builder);
                        return;
                    }
                    break;
                }
            }
            // skipValue consumes the whole value, nested objects and arrays included, so an
            // unknown key is ignored without breaking the surrounding object.
            in.skipValue();
        }

        private void readVibrate(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            // Each reader expects the JSON type that its writer produces; a value of another type,
            // such as a string for vibrate, makes nextBoolean throw IllegalStateException.
            builder.setVibrate(in.nextBoolean());
        }

        private void readSnap(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setSnap(in.nextBoolean());
        }

        private void readRamping(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setRamping(in.nextBoolean());
        }

        private void readRingtone(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setRingtoneUri(in.nextString());
        }

        private void readSnoozeDuration(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            // nextInt throws NumberFormatException for a number that has a fraction, such as 1.5.
            builder.setSnoozeDuration(in.nextInt());
        }

        private void readTheme(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setTheme(in.nextInt());
        }

        private void readVolume(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setVolume(in.nextInt());
        }

        private void readBedReminder(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setBedReminder(in.nextInt());
        }

        private void readWakeGently(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setWakeGently(in.nextBoolean());
        }

        private void readTrackSleep(final JsonReader in, final AlarmSettings.SettingsBuilder builder) throws IOException {
            builder.setTrackSleep(in.nextBoolean());
        }
    }

    /**
     * Type adapter that handles {@link AppSettings} instances
     */
    private static class StateTypeAdapter extends TypeAdapter<AppSettings> {
        private static final TypeToken<AppSettings> appSettingsToken = TypeToken.get(AppSettings.class);
        private static final TypeToken<SettingsState> settingsStateToken = TypeToken.get(SettingsState.class);
        /**
         * This token is used only to fetch the nested settings adapter from Gson in the
         * constructor.
         */
        private static final TypeToken<AppSettings.AppSettingsValues> settingsValuesToken = TypeToken.get(AppSettings.AppSettingsValues.class);

        /**
         * Only the outer types match here; AppSettingsValues is routed to SettingsTypeAdapter, and
         * this adapter delegates to that one.
         */
        static boolean matches(TypeToken<?> typeToken) {
            return appSettingsToken.equals(typeToken)
                    || settingsStateToken.equals(typeToken);
        }

        private final TypeAdapter<AppSettings.AppSettingsValues> settingsAdapter;

        @SuppressWarnings("unchecked")
        StateTypeAdapter(final Gson gson) {
            // Because the lookup runs in the constructor, creating this adapter asks Gson for
            // AppSettingsValues. When this factory is registered, that request comes back through
            // the factory's first branch.
            this.settingsAdapter = (TypeAdapter<AppSettings.AppSettingsValues>) gson.getAdapter(settingsValuesToken);
        }

        @Override
        public void write(final JsonWriter out, final AppSettings value) throws IOException {
            writeValue(out, value);
        }

        @Override
        public AppSettings read(final JsonReader in) throws IOException {
            return readValue(in);
        }

        public void writeValue(
                final JsonWriter out,
                final AppSettings value) throws IOException {
            if (value == null) {
                out.nullValue();
            }
            else {
                writeObject(out, value);
            }
        }

        public AppSettings readValue(final JsonReader in) throws IOException {
            final JsonToken nextToken = in.peek();
            if (nextToken == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return readObject(in);
        }

        /**
         * Writes {@code value} fields to {@code out}.
         *
         * @throws IOException exception during write IO operations
         */
        private void writeObject(final JsonWriter out,
                                 final AppSettings value) throws IOException {
            out.beginObject();
            out.name("settings");
            // The nested object goes under the "settings" key, giving JSON such as
            // {"settings":{"vibrate":true,...}}.
            settingsAdapter.write(out, value.getSettings());
            out.endObject();
        }

        /**
         * Reads a state object from {@code in}.
         */
        private AppSettings readObject(final JsonReader in) throws IOException {
            // If "settings" is missing, setSettings is never called, and build decides what the
            // state holds.
            final SettingsState.StateBuilder builder = SettingsState.builder();
            in.beginObject();
            while (in.hasNext()) {
                readField(in, builder);
            }
            in.endObject();
            return builder.build();
        }

        /**
         * Reads all possible known fields from {@code in}.
         *
         * @throws IOException exception during read IO operations
         */
        private void readField(final JsonReader in, final SettingsState.StateBuilder builder) throws IOException {
            final String fieldName = in.nextName();
            // Uses the same first-character dispatch as the settings reader, with the same need
            // for a non-empty key; every other key is skipped.
            switch (fieldName.charAt(0)) {
                case 's': {
                    if ("settings".equals(fieldName)) {
                        readSettings(in, builder);
                        return;
                    }
                    break;
                }
            }
            in.skipValue();
        }

        private void readSettings(final JsonReader in, final SettingsState.StateBuilder builder) throws IOException {
            // When the settings adapter comes from this factory, a JSON null here reaches
            // setSettings as null, because its readValue returns null for a null token.
            builder.setSettings(settingsAdapter.read(in));
        }
    }
}
