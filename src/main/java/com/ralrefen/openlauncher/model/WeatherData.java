/*
 * Gson models of the weather answers. CurrentData, Forecast and Air are the top-level shapes and
 * the only ones with a toString that writes JSON back out; the smaller classes hold nested
 * sections. Getters round temperatures to whole degrees, turn the 0..1 precipitation chance into a
 * percentage, and map icon codes to drawables. Sunrise and sunset come out in local time only when
 * Sys is fetched through CurrentData.getSys. Forecast.init must run before a cached forecast is
 * shown.
 */
package com.ralrefen.openlauncher.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.launcher.launcher2022.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * The weather server's answers as Gson reads them (OpenWeatherMap 2.5 shapes), and the cache files
 * WeatherRepository writes with toString() and reads back. Every type is a static nested class with
 * a no-argument constructor, so Gson runs the field initialisers; sections missing from the JSON
 * stay null and the getters answer for them.
 */
public class WeatherData {

    /** /data/2.5/weather */
    public static class CurrentData {
        private String name;
        /**
         * Unlike rain, these sections start as empty objects, so their getters give an object
         * holding zeros when the answer leaves the section out.
         */
        private ArrayList<Weather> weather = new ArrayList<>();
        private Main main = new Main();
        private Wind wind = new Wind();
        private int visibility;
        /**
         * This field has no initialiser, so it stays null whenever the answer has no rain section,
         * and getRainFall checks for that.
         */
        private Rain rain;
        private Sys sys = new Sys();
        /**
         * The location's offset from GMT in seconds as the server sends it; only getSys reads it.
         */
        private int timezone;

        public CurrentData() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        public Main getMain() {
            return main;
        }

        public Wind getWind() {
            return wind;
        }

        public int getVisibility() {
            return visibility;
        }

        /** Rain of the last hour in mm; 0 when the answer has no rain section. */
        public double getRainFall() {
            return rain == null ? 0 : rain.h1;
        }

        /** Sunrise and sunset are shown in the location's own time zone. */
        public Sys getSys() {
            // Sys.timezone is transient, so a Sys read back from a cache has 0 there, and it is
            // set again on every call. For example, timezone 3600 makes a sunrise at 05:00 GMT
            // print as 06:00.
            if (sys != null) sys.timezone = timezone;
            return sys;
        }

        @Override
        public String toString() {
            // A new Gson writes every non-transient field, the initialised empty sections
            // included, so reading the output back gives the same field values.
            return new Gson().toJson(this);
        }
    }

    /** The hourly (/data/2.5/forecast) and daily (/data/2.5/forecast/daily) lists of one location. */
    public static class Forecast {
        private int timeZone;
        private ArrayList<Hourly> hourlies = new ArrayList<>();
        private ArrayList<Daily> dailies = new ArrayList<>();

        public Forecast() {
        }

        public int getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(int timeZone) {
            this.timeZone = timeZone;
        }

        public ArrayList<Hourly> getHourlies() {
            return hourlies;
        }

        public ArrayList<Daily> getDailies() {
            return dailies;
        }

        /**
         * Readies the lists for showing: drops the hours already past and the days already over,
         * so a forecast read from an older cache starts from now.
         */
        public void init() {
            // Explicit nulls in the JSON would leave these lists null. Resetting them means
            // removeIf and later readers can rely on non-null lists.
            if (hourlies == null) hourlies = new ArrayList<>();
            if (dailies == null) dailies = new ArrayList<>();
            // Converted to seconds to match the dt values.
            long now = System.currentTimeMillis() / 1000L;
            // An hour is dropped once its start has passed: at 10:30 the 10:00 entry goes and the
            // 11:00 entry stays. An entry with dt 0 is always removed here.
            hourlies.removeIf(hourly -> hourly.getDt() < now);
            // A day is kept for 24 hours after its dt, so a day stamped 12:00 today stays until
            // 12:00 tomorrow.
            dailies.removeIf(daily -> daily.getDt() + 86400L < now);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /** First entry of /data/2.5/air_pollution/history. */
    public static class Air {
        private AirMain main = new AirMain();

        public Air() {
        }

        public AirMain getMain() {
            return main;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static class AirMain {
        private int aqi;

        /**
         * The index as the server sends it; 0 when the answer has none.
         */
        public int getAqi() {
            return aqi;
        }
    }

    /** An entry of the hourly forecast; dt 0 stands for the current conditions. */
    public static class Hourly {
        private long dt;
        private Main main = new Main();
        private ArrayList<Weather> weather = new ArrayList<>();
        private double pop;

        public Hourly() {
        }

        /**
         * The given objects are stored as they are, so passing null for main or weather leaves
         * that field null.
         */
        public Hourly(long dt, Main main, ArrayList<Weather> weather) {
            this.dt = dt;
            this.main = main;
            this.weather = weather;
        }

        public long getDt() {
            return dt;
        }

        public Main getMain() {
            return main;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        /** Chance of precipitation in percent (the server sends 0..1). */
        public int getPop() {
            // For example, pop 0.356 becomes 35.6 and rounds to 36.
            return (int) Math.round(pop * 100);
        }
    }

    /** An entry of the daily forecast. */
    public static class Daily {
        private long dt;
        private Temp temp = new Temp();
        private ArrayList<Weather> weather = new ArrayList<>();
        private double pop;

        public Daily() {
        }

        public long getDt() {
            return dt;
        }

        public Temp getTemp() {
            return temp;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        /** Chance of precipitation in percent (the server sends 0..1). */
        public int getPop() {
            return (int) Math.round(pop * 100);
        }
    }

    public static class Main {
        private double temp;
        private double temp_min;
        private double temp_max;
        private double feels_like;
        private int humidity;
        private int pressure;

        public int getTemp() {
            // Math.round rounds halves toward positive infinity: 21.5 gives 22, -0.5 gives 0 and
            // -1.5 gives -1. The same rule applies to every rounded temperature here and in Temp.
            return (int) Math.round(temp);
        }

        public int getTemp_min() {
            return (int) Math.round(temp_min);
        }

        public int getTemp_max() {
            return (int) Math.round(temp_max);
        }

        public int getFeels_like() {
            return (int) Math.round(feels_like);
        }

        public int getHumidity() {
            return humidity;
        }

        public int getPressure() {
            return pressure;
        }
    }

    public static class Temp {
        private double min;
        private double max;

        public int getMin() {
            return (int) Math.round(min);
        }

        public int getMax() {
            return (int) Math.round(max);
        }
    }

    public static class Wind {
        private double speed;

        public double getSpeed() {
            return speed;
        }
    }

    public static class Rain {
        /**
         * The JSON key starts with a digit and cannot be a Java identifier, so the field is mapped
         * by this annotation.
         */
        @SerializedName("1h")
        private double h1;
    }

    public static class Sys {
        private String country;
        private long sunrise;
        private long sunset;
        /** Offset of the location from GMT in seconds, set by CurrentData.getSys(); not stored. */
        private transient int timezone;

        public String getCountry() {
            return country;
        }

        public String getSunrise() {
            return formatTime(sunrise);
        }

        public String getSunset() {
            return formatTime(sunset);
        }

        private String formatTime(long seconds) {
            // HH gives a 24-hour clock, so 18:05 prints as "18:05", not "6:05".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // The zone is a fixed offset with no daylight-saving rules. Seconds times 1000 give
            // the offset in milliseconds, so -18000 becomes five hours behind GMT.
            format.setTimeZone(new SimpleTimeZone(timezone * 1000, "GMT"));
            // Values are Unix seconds. A missing value stays 0 and prints as the zone's time at
            // the epoch, which is "00:00" when the offset is 0.
            return format.format(new Date(seconds * 1000L));
        }
    }

    /** One condition: its text and its icon code ("01d" .. "50n"), which picks the art. */
    public static class Weather {
        private int id;
        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        private boolean isNight() {
            // A null code counts as day.
            return icon != null && icon.endsWith("n");
        }

        public int getIcon() {
            // The first two characters pick the kind: "10n" becomes "10", which is rain. A null or
            // one-character code becomes "" and, like "50d" or "50n", falls through to the mist
            // drawable.
            String code = icon == null || icon.length() < 2 ? "" : icon.substring(0, 2);
            switch (code) {
                case "01":
                    return isNight() ? R.drawable.weather_ic_clear_night : R.drawable.weather_ic_clear_day;
                case "02":
                    return isNight() ? R.drawable.weather_ic_few_clouds_night : R.drawable.weather_ic_few_clouds_day;
                case "03":
                // These two codes share one drawable with no night variant.
                case "04":
                    return R.drawable.weather_ic_clouds;
                case "09":
                case "10":
                    return R.drawable.weather_ic_rain;
                case "11":
                    return R.drawable.weather_ic_thunderstorm;
                case "13":
                    return R.drawable.weather_ic_snow;
                default:
                    return R.drawable.weather_ic_mist;
            }
        }

        /** Background of a weather page or widget. */
        public int getBG() {
            // Uses the same last-letter test, so "01n" gives the night background and a null code
            // gives the day one.
            return isNight() ? R.drawable.weather_bg_night : R.drawable.weather_bg;
        }

        /** Background of a row in the location list. */
        public int getBGImageSmall() {
            return isNight() ? R.drawable.weather_bg_small_night : R.drawable.weather_bg_small;
        }
    }
}
