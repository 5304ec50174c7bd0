/*
 * Hooks the SystemUI status bar clock so that after each updateClock call the clock TextView's
 * text is rewritten from options the app stores in its "user_options" preferences.
 * handleLoadPackage ignores every package but com.android.systemui, then opens and reloads those
 * preferences once before installing the hook, which reads the options through that object on
 * every update. Builder methods render the current 12-hour time as a phrase such as "5mins after
 * 3" or "15mins to 4", or with Roman, hexadecimal or letter digits taken from lookup tables for
 * minutes 1–30 and hours 1–12. The hook can also prefix a formatted date or custom text and paint
 * a vertical two-color gradient.
 */
package com.telbefen;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Build;
import android.widget.TextView;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A class that capture the current clock as saved preference and change its
 * corresponding value on the SystemUI status bar.
 */
public class Modify implements IXposedHookLoadPackage {

  /**
   * Name of the preference file read from the com.telbefen package; it has to match the file the
   * app writes its options to.
   */
  public static final String MyPREFERENCES = "user_options";
  /**
   * Assigned in handleLoadPackage before the hook is installed; every getter below reads through
   * it, so none may run earlier.
   */
  private XSharedPreferences sharedPreferences;

  @Override public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
    XposedBridge.log("Loaded app: " + lpparam.packageName);

    // Only SystemUI owns the status bar clock; other packages return here, so no preferences
    // object or hook is created for them.
    if (!lpparam.packageName.equals("com.android.systemui")) return;

    sharedPreferences =
        new XSharedPreferences("com.telbefen", MyPREFERENCES);
    // Loads the file's current contents before the hook starts calling the getters.
    sharedPreferences.reload();
    sharedPreferences.makeWorldReadable();

    // The Clock class is found by name through SystemUI's class loader; afterHookedMethod runs
    // once updateClock has set its own text, so the text read below is the stock clock string.
    XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.Clock", lpparam.classLoader,
        "updateClock", new XC_MethodHook() {

          @TargetApi(Build.VERSION_CODES.N) @Override
          protected void afterHookedMethod(MethodHookParam param) throws Throwable {
            // The hooked Clock instance is treated as a TextView, and every change below is made
            // on this view.
            TextView tv = (TextView) param.thisObject;
            String text = tv.getText().toString(); //clock text from the SystemUI

            // Each yes/no flag reads as "no" until the app stores it.
            // Later matching blocks overwrite earlier text, and the last one that applies wins.
            if (isSmartClock().equals("yes")){
              tv.setText(smartClock());
            }

            if (isSmartClock().equals("yes") && isShaken().equals("yes")){
              tv.setText(smartClockWithoutMins());
            }

            // Example: with smart_clock and hexa both "yes", the hexadecimal phrase replaces the
            // smart-clock phrase, unless a later block replaces it again.
            if (isRomans().equals("yes")){
              tv.setText(romanSmartClock());
            }

            if (isHexa().equals("yes")){
              tv.setText(hexaSmartClock());
            }

            if (isAlpha().equals("yes")){
              tv.setText(alphaSmartClock());
            }


            // When invert_clock is "yes", the minutes-first text replaces everything set above and
            // the date, custom-text and gradient steps are skipped; a stored value other than
            // "yes" or "no" skips this whole block.
            if (isInvertClock().equals("yes")){
              if (isIncludeMinutes().equals("yes")){
                // Example at 3:05 with the default separator: "5mins after 3".
                String clock =
                    getHumanTimeFormatFromMilliseconds(getPastSep(), "yes", "yes");
                tv.setText(clock);
              } else {
                // Same time without the minutes unit: "5 after 3".
                String clock =
                    getHumanTimeFormatFromMilliseconds(getPastSep(), "yes", "no");
                tv.setText(clock);
              }
            } else if (isInvertClock().equals("no")) {
              // trim lets a stored value with surrounding spaces still count as "yes".
              if (isDate().trim().equals("yes")) {

                Calendar calendar = Calendar.getInstance();
                XposedBridge.log("Current time: " + calendar.getTime());
                calendar.setTime(new Date());

                // The pattern comes from the "date" key, the same value the custom-text step below
                // shows as text.
                SimpleDateFormat sdf = new SimpleDateFormat(getValue());
                // Formatting in UTC means the shown time is UTC plus the offsets added below; for
                // a device at UTC+2 with gtmAutoSet on, 2 hours are added, so the string shows the
                // local wall time.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                XposedBridge.log("Timezone: " + sdf.format(calendar.getTime()));

                // gtmAutoSet picks the device zone's current whole-hour offset; otherwise the
                // stored manual hour offset is used, and when none is stored no hours are added.
                if (gtmAutoSet()) {
                  if (is24Hours()) {
                    calendar.add(Calendar.HOUR_OF_DAY, getOffsetHour());
                  } else {
                    calendar.add(Calendar.HOUR, getOffsetHour());
                  }
                } else {
                  // gtmOffsetHour is null when no offset is stored; a stored value must parse as an
                  // integer.
                  if (gtmOffsetHour() != null) {
                    if (is24Hours()) {
                      calendar.add(Calendar.HOUR_OF_DAY, gtmOffsetHour());
                    } else {
                      calendar.add(Calendar.HOUR, gtmOffsetHour());
                    }
                  }
                }

                // Include minutes offset
                if (gtmOffsetMinutes() != null) {
                  // The minute offset is added in both hour modes, so a manual +5 hours plus 30
                  // minutes shifts UTC by 5:30.
                  calendar.add(Calendar.MINUTE, gtmOffsetMinutes());
                } else {
                  calendar.add(Calendar.MINUTE, 0);
                }

                // Example: pattern "dd/MM " at 10:00 UTC with a +2 hour offset gives the day's
                // date followed by a space, and the clock phrase is appended next.
                String dateString = sdf.format(calendar.getTime());

                // Precedence is smart clock, then Roman, then hex; with only alpha set, the plain
                // date string replaces the letter clock chosen above.
                if (isSmartClock().equals("yes")){

                  if (isShaken().equals("yes")) {
                    tv.setText(dateString + smartClockWithoutMins());
                  } else {
                    tv.setText(dateString + smartClock());
                  }

                } else if (isRomans().equals("yes")){

                  tv.setText(dateString + romanSmartClock());

                } else if (isHexa().equals("yes")){

                  tv.setText(dateString + hexaSmartClock());

                } else {

                  tv.setText(dateString);

                }
              }

              // Runs after the date step, so when both isDate and isCustomText are "yes" the
              // custom text replaces the date output.
              if (isCustomText().trim().equals("yes")) {
                String customText = getValue();

                if (isSmartClock().equals("yes")){

                  // Here the full smartClock phrase is used whatever the shaken flag holds.
                  tv.setText(customText + smartClock());

                } else if (isRomans().equals("yes")){

                  tv.setText(customText + romanSmartClock());

                } else if (isHexa().equals("yes")){

                  tv.setText(customText + hexaSmartClock());

                } else {

                  // With no clock style chosen, the custom text is put before the stock clock text
                  // captured before any change.
                  tv.setText(customText + text);

                }
                // The separator value is only written to the Xposed log.
                XposedBridge.log("custom text separator: " + getCustomTextSeparator());
              }

              // Both colors must be non-empty, and their default "" turns the gradient off; each
              // must be a string Color.parseColor accepts, or it throws IllegalArgumentException
              // inside the hook.
              if (getGTopColor().length() > 0 && getGBottomColor().length() > 0){
                // The gradient runs from the view's top down to one text-size height, and CLAMP
                // extends the end colors past that range.
                Shader shader =
                    new LinearGradient(0, 0, 0, tv.getTextSize(), Color.parseColor(getGTopColor()),
                        Color.parseColor(getGBottomColor()), Shader.TileMode.CLAMP);
                // The shader stays on the view's Paint after this update.
                tv.getPaint().setShader(shader);
              }
            }

          }
        });

  }


  /**
   * Null when the "date" key is not stored; the hook uses this one value both as the date pattern
   * and as the custom text.
   */
  public String getValue() {
    return sharedPreferences.getString("date",null);
  }

  public String isDate() {
    return sharedPreferences.getString("isDate","no");
  }

  public String isCustomText() {
    return sharedPreferences.getString("isCustomText","no");
  }

  String getCustomTextSeparator() {
    return sharedPreferences.getString("text_separator",null);
  }

  String getGTopColor() {
    return sharedPreferences.getString("g_top_color","");
  }

  String getGBottomColor() {
    return sharedPreferences.getString("g_bottom_color","");
  }


  public String getColor() {
    return sharedPreferences.getString("color",null);
  }

  public String getTextSize() {
    return sharedPreferences.getString("text_size",null);
  }

  /**
   * Separator for minutes up to 30, " after " when nothing is stored; getToSep supplies " to " for
   * later minutes.
   */
  public String getPastSep() {
    return sharedPreferences.getString("clockSeparator"," after ");
  }

  public String getToSep() {
    return sharedPreferences.getString("clockSeparatorTo"," to ");
  }

  public String isShaken() {
    return sharedPreferences.getString("shaken","no");
  }

  /**
   * Like the other flags, this is compared with the string "yes" and reads as "no" when unset.
   */
  String isInvertClock() {
    return sharedPreferences.getString("invert_clock","no");
  }
  String isIncludeMinutes() {
    return sharedPreferences.getString("include_minutes","no");
  }

  String isSmartClock() {
    return sharedPreferences.getString("smart_clock","no");
  }
  String isRomans(){
    return sharedPreferences.getString("romans","no");
  }

  String isHexa(){
    return sharedPreferences.getString("hexa","no");
  }

  String isAlpha(){
    return sharedPreferences.getString("alpha","no");
  }

  /**
   * Null when the key is not stored; throws NumberFormatException if it is not an integer.
   */
  Integer gtmOffsetHour() {
    String hour = sharedPreferences.getString("gtmOffsetHour",null);
    return hour == null ? null : Integer.parseInt(hour);
  }

  /**
   * Same contract as gtmOffsetHour, applied to the "gtmOffsetMinutes" key.
   */
  Integer gtmOffsetMinutes() {
    String minutes = sharedPreferences.getString("gtmOffsetMinutes",null);
    return minutes == null ? null : Integer.parseInt(minutes);
  }

  /**
   * Stored as a boolean and false when unset, so the manual offset is used by default.
   */
  Boolean gtmAutoSet() { return sharedPreferences.getBoolean("gtmAutoSet",false);
  }

  /**
   * Chooses whether the hour offset is added through HOUR_OF_DAY or HOUR.
   */
  Boolean is24Hours() { return sharedPreferences.getBoolean("hour_of_day",false);
  }

  /**
   * Gives the default zone's offset now, in whole hours. Division truncates, so UTC+5:30
   * (19,800,000 ms) gives 5.
   */
  Integer getOffsetHour() {
    java.util.TimeZone tz = java.util.TimeZone.getDefault();
    // getOffset at the current instant includes any daylight saving in effect; truncation is
    // toward zero, so UTC−3:30 gives −3.
    int offsetFromUTC = tz.getOffset(System.currentTimeMillis());
    /* conversion */
    long hours = TimeUnit.MILLISECONDS.toSeconds(offsetFromUTC) / 60 / 60;
    return (int) hours;
  }


  /**
   * Build the current time with minutes placed before hours.
   *
   * @param spliter value placed between the minutes and the hours
   * @param isInvert yes to put minutes before hours
   * @param isIncludeMins yes to add "mins" after the minutes; takes precedence over isInvert
   * @return a string of time, empty if neither option is yes
   */
  public String getHumanTimeFormatFromMilliseconds(String spliter, String isInvert,
      String isIncludeMins) {
    int minute, hour;
    String time = "";

    Calendar cal = Calendar.getInstance();
    minute = cal.get(Calendar.MINUTE);
    // Calendar.HOUR runs 0–11 and is not mapped to 12 here, so at 12:05 the include-mins form is
    // "5mins after 0".
    hour = cal.get(Calendar.HOUR);

    // The include-mins test comes first, so when both flags are "yes" the "mins" form wins.
    if (isIncludeMins.equals("yes")) {
      time = String.valueOf(minute) + "mins" + spliter + String.valueOf(hour);
    } else if (isInvert.equals("yes")) {
      time = String.valueOf(minute) + spliter + String.valueOf(hour);
    }

    return time;
  }

  /**
   * Builds a phrase for the current 12-hour time: minutes up to 30 are counted after the hour, and
   * later minutes are counted to the next hour.
   */
  public String smartClock() {

    String time, spitter = "mins";
    String splitter2 = getPastSep();
    Calendar calendar = Calendar.getInstance();

    int minute = calendar.get(Calendar.MINUTE);
    int hour = calendar.get(Calendar.HOUR);

    // Example at 3:45: m = 15 and h = 4, giving "15mins to 4" with the default separator.
    if (minute > 30) {
      int m = 60 - minute;
      // Since hour is 0–11, h is 1–12, so at 11:45 the phrase is "15mins to 12".
      int h = hour + 1;
      if (h == 0) {
        h = 1;
      }
      // The singular unit is used one minute before the hour: 3:59 gives "1min to 4".
      if (m == 1) {
        time = String.valueOf(m) + "min" + getToSep() + String.valueOf(h);
      } else {
        spitter = "mins" + getToSep();
        time = String.valueOf(m) + spitter + String.valueOf(h);
      }

    } else {
      // the 12-hour clock shows hour 0 as 12
      if (hour == 0) {
        hour = 12;
      }
      // At 3:00 only "3 o'clock" is shown.
      if (minute == 0 || minute == 60) {
        spitter = " o'clock";
        time = String.valueOf(hour) + spitter;
      } else {
        // Example: 3:01 gives "1min after 3", and 3:20 gives "20mins after 3".
        if (minute == 1) {
          spitter = "min";
        }
        time = String.valueOf(minute) + spitter + splitter2 + String.valueOf(hour);
      }
    }
    return time;
  }

  /**
   * Follows the smartClock rules but uses the short unit "m" for every count: 3:20 gives "20m
   * after 3" and 3:45 gives "15m to 4".
   */
  public String smartClockWithoutMins() {
    String time, spitter = "m";
    String splitter2 = getPastSep();
    Calendar calendar = Calendar.getInstance();

    int minute = calendar.get(Calendar.MINUTE);
    int hour = calendar.get(Calendar.HOUR);

    if (minute > 30) {
      int m = 60 - minute;
      int h = hour + 1;
      if (h == 0) {
        h = 1;
      }
      spitter = "m" + getToSep();
      time = String.valueOf(m) + spitter + String.valueOf(h);
    } else {
      // the 12-hour clock shows hour 0 as 12
      if (hour == 0) {
        hour = 12;
      }
      if (minute == 0 || minute == 60) {
        spitter = " o'clock";
        time = String.valueOf(hour) + spitter;
      } else {
        time = String.valueOf(minute) + spitter + splitter2 + String.valueOf(hour);
      }
    }
    return time;
  }

  /**
   * Builds the same after/to phrase as smartClock, but with Roman numerals from the lookup tables
   * and with no unit words.
   */
  private String romanSmartClock(){
    String time, spitter = getPastSep();
    Calendar calendar = Calendar.getInstance();

    int minute = calendar.get(Calendar.MINUTE);
    int hour = calendar.get(Calendar.HOUR);

    // Both tables return "" outside their ranges, so minuteR is "" at minute 0; after 30 minutes
    // it is not used.
    String minuteR = returnMinutesRomans(minute);
    String hourR = returnHoursRomans(hour);
    // Example at 3:45: "XV" + " to " + "IV" gives "XV to IV".
    if (minute > 30) {
      spitter = getToSep();
      int m = 60 - minute;
      String rm = returnMinutesRomans(m);
      int h = hour + 1;
      String rh = returnHoursRomans(h);
      if (h == 0) {
        h = 1;
        rh = returnHoursRomans(h);
      }
      time = rm + spitter + rh;
    } else {
      // the 12-hour clock shows hour 0 as 12
      if (hour == 0) {
        // At 12:10 (hour 0) the hour is shown as XII, giving "X after XII".
        hour = 12;
        String rh = returnHoursRomans(hour);
        time = minuteR + spitter + rh;
      } else {
        // At 3:00 only the hour numeral "III" is shown.
        if (minute == 0 || minute == 60) {
          time = hourR;
        } else {
          time = minuteR + spitter + hourR;
        }
      }
    }
    return time;
  }

  /**
   * Same structure as romanSmartClock using base-16 digits: 3:45 gives "F to 4", and 3:26 gives
   * "1A after 3".
   */
  private String hexaSmartClock(){
    String time, spitter = getPastSep();
    Calendar calendar = Calendar.getInstance();

    int minute = calendar.get(Calendar.MINUTE);
    int hour = calendar.get(Calendar.HOUR);

    String minuteH = returnHexaMinutes(minute);
    String hourH = returnHexaHour(hour);
    if (minute > 30) {
      spitter = getToSep();
      int m = 60 - minute;
      String hm = returnHexaMinutes(m);
      int h = hour + 1;
      String hh = returnHexaHour(h);
      if (h == 0) {
        h = 1;
        hh = returnHexaHour(h);
      }
      time = hm + spitter + hh;
    } else {
      // the 12-hour clock shows hour 0 as 12
      if (hour == 0) {
        hour = 12;
        String hh = returnHexaHour(hour);
        time = minuteH + spitter + hh;
      } else {
        if (minute == 0 || minute == 60) {
          time = hourH;
        } else {
          time = minuteH + spitter + hourH;
        }
      }
    }
    return time;
  }


  /**
   * Same structure using the letter tables: 3:45 gives returnAlphaMinute(15) "ae" plus " to " plus
   * returnAlphaHour(4) "d", which is "ae to d".
   */
  private String alphaSmartClock(){
    String time, spitter = getPastSep();
    Calendar calendar = Calendar.getInstance();

    int minute = calendar.get(Calendar.MINUTE);
    int hour = calendar.get(Calendar.HOUR);

    String minuteH = returnAlphaMinute(minute);
    String hourH = returnAlphaHour(hour);
    if (minute > 30) {
      spitter = getToSep();
      int m = 60 - minute;
      String hm = returnAlphaMinute(m);
      int h = hour + 1;
      String hh = returnAlphaHour(h);
      if (h == 0) {
        h = 1;
        hh = returnAlphaHour(h);
      }
      time = hm + spitter + hh;
    } else {
      // the 12-hour clock shows hour 0 as 12
      if (hour == 0) {
        hour = 12;
        String hh = returnAlphaHour(hour);
        time = minuteH + spitter + hh;
      } else {
        if (minute == 0 || minute == 60) {
          time = hourH;
        } else {
          time = minuteH + spitter + hourH;
        }
      }
    }
    return time;
  }

  /**
   * Covers only 1–30, the largest count the after/to phrases need; any other value, 0 included,
   * gives "".
   */
  public String returnMinutesRomans(int minute){
    String minutes = "";
    switch (minute) {
      case 1:
        minutes = "I";
        break;
      case 2:
        minutes = "II";

        break;
      case 3:
        minutes ="III";

        break;
      case 4:
        minutes = "IV";

        break;
      case 5:
        minutes = "V";

        break;
      case 6:
        minutes = "VI";

        break;
      case 7:
        minutes = "VII";

        break;
      case 8:
        minutes = "VIII";

        break;
      case 9:
        minutes = "IX";

        break;
      case 10:
        minutes = "X";

        break;
      case 11:
        minutes = "XI";

        break;
      case 12:
        minutes = "XII";

        break;
      case 13:
        minutes = "XIII";

        break;
      case 14:
        minutes = "XIV";

        break;
      case 15:
        minutes = "XV";

        break;
      case 16:
        minutes = "XVI";

        break;
      case 17:
        minutes = "XVII";

        break;
      case 18:
        minutes = "XVIII";

        break;
      case 19:
        minutes = "XIX";

        break;
      case 20:
        minutes = "XX";

        break;
      case 21:
        minutes = "XXI";

        break;
      case 22:
        minutes = "XXII";

        break;
      case 23:
        minutes = "XXIII";

        break;
      case 24:
        minutes = "XXIV";

        break;
      case 25:
        minutes = "XXV";

        break;
      case 26:
        minutes = "XXVI";

        break;
      case 27:
        minutes = "XXVII";

        break;
      case 28:
        minutes = "XXVIII";

        break;
      case 29:
        minutes = "XXIX";

        break;
      case 30:
        minutes = "XXX";

        break;
      default:
        minutes = "";
    }
    return minutes;
  }


  /**
   * Covers only hours 1–12; any other value, 0 included, gives "", which is why callers turn hour
   * 0 into 12.
   */
  public String returnHoursRomans(int h){
    String hour = "";
    switch (h) {

      case 1:
        hour = "I";

        break;
      case 2:
        hour = "II";

        break;
      case 3:
        hour = "III";

        break;
      case 4:
        hour = "IV";

        break;
      case 5:
        hour = "V";

        break;
      case 6:
        hour = "VI";

        break;
      case 7:
        hour = "VII";

        break;
      case 8:
        hour = "VIII";

        break;
      case 9:
        hour = "IX";

        break;
      case 10:
        hour = "X";

        break;
      case 11:
        hour = "XI";

        break;
      case 12:
        hour = "XII";

        break;

      default:
        hour = "";
    }
    return hour;
  }

  /**
   * Hours 1–12 as one uppercase hexadecimal digit; 10 gives "A" and 12 gives "C", and other values
   * give "".
   */
  String returnHexaHour(int h){
    String hour = "";
    switch (h) {
      case 1:
        hour = "1";
        break;
      case 2:
        hour = "2";
        break;
      case 3:
        hour = "3";
        break;
      case 4:
        hour = "4";
        break;
      case 5:
        hour = "5";
        break;
      case 6:
        hour = "6";
        break;
      case 7:
        hour = "7";
        break;
      case 8:
        hour = "8";
        break;
      case 9:
        hour = "9";
        break;
      case 10:
        hour = "A";
        break;
      case 11:
        hour = "B";
        break;
      case 12:
        hour = "C";
        break;
      default:
        hour = "";

    }
    return hour;
  }

  /**
   * Minutes 1–30 in uppercase hexadecimal; 16 gives "10" and 30 gives "1E", and other values give
   * "".
   */
  String returnHexaMinutes(int m){
    String minutes = "";
    switch (m) {
      case 1:
        minutes = "1";
        break;
      case 2:
        minutes = "2";
        break;
      case 3:
        minutes = "3";
        break;
      case 4:
        minutes = "4";
        break;
      case 5:
        minutes = "5";
        break;
      case 6:
        minutes = "6";
        break;
      case 7:
        minutes = "7";
        break;
      case 8:
        minutes = "8";
        break;
      case 9:
        minutes = "9";
        break;
      case 10:
        minutes = "A";
        break;
      case 11:
        minutes = "B";
        break;
      case 12:
        minutes = "C";
        break;
      case 13:
        minutes = "D";
        break;
      case 14:
        minutes = "E";
        break;
      case 15:
        minutes = "F";
        break;
      case 16:
        minutes = "10";
        break;
      case 17:
        minutes = "11";
        break;
      case 18:
        minutes = "12";
        break;
      case 19:
        minutes = "13";
        break;
      case 20:
        minutes = "14";
        break;
      case 21:
        minutes = "15";
        break;
      case 22:
        minutes = "16";
        break;
      case 23:
        minutes = "17";
        break;
      case 24:
        minutes = "18";
        break;
      case 25:
        minutes = "19";
        break;
      case 26:
        minutes = "1A";
        break;
      case 27:
        minutes = "1B";
        break;
      case 28:
        minutes = "1C";
        break;
      case 29:
        minutes = "1D";
        break;
      case 30:
        minutes = "1E";
        break;
      default:
        minutes = "";
    }
    return minutes;
  }

  /**
   * Minutes 1–30 mapped to one or two lowercase letters, as in 15 to "ae" and 30 to "bj"; other
   * values give "".
   */
  public String returnAlphaMinute(int minute){
    String minutes = "";
    switch (minute) {

      case 1:
        minutes = "a";

        break;
      case 2:
        minutes = "b";

        break;
      case 3:
        minutes = "c";

        break;
      case 4:
        minutes = "d";

        break;
      case 5:
        minutes = "e";

        break;
      case 6:
        minutes = "f";

        break;
      case 7:
        minutes = "g";

        break;
      case 8:
        minutes = "h";

        break;
      case 9:
        minutes = "i";

        break;
      case 10:
        minutes = "j";

        break;
      case 11:
        minutes = "aa";

        break;
      case 12:
        minutes = "ab";

        break;
      case 13:
        minutes = "ac";

        break;
      case 14:
        minutes = "ad";

        break;
      case 15:
        minutes = "ae";

        break;
      case 16:
        minutes = "af";

        break;
      case 17:
        minutes = "ag";

        break;
      case 18:
        minutes = "ah";

        break;
      case 19:
        minutes = "ai";

        break;
      case 20:
        minutes = "aj";

        break;
      case 21:
        minutes = "ba";

        break;
      case 22:
        minutes = "bb";

        break;
      case 23:
        minutes = "bc";

        break;
      case 24:
        minutes = "bd";

        break;
      case 25:
        minutes = "be";

        break;
      case 26:
        minutes = "bf";

        break;
      case 27:
        minutes = "bg";

        break;
      case 28:
        minutes = "bh";

        break;
      case 29:
        minutes = "bi";

        break;
      case 30:
        minutes = "bj";
        break;
      default:
        minutes = "";
    }
    return minutes;
  }


  /**
   * Hours 1–12 mapped to single letters "a" through "l"; other values give "".
   */
  String returnAlphaHour(int h){
    String hour = "";
    switch (h) {

      case 1:
        hour = "a";

        break;
      case 2:
        hour = "b";

        break;
      case 3:
        hour = "c";

        break;
      case 4:
        hour = "d";

        break;
      case 5:
        hour = "e";

        break;
      case 6:
        hour = "f";

        break;
      case 7:
        hour = "g";

        break;
      case 8:
        hour = "h";

        break;
      case 9:
        hour = "i";

        break;
      case 10:
        hour = "j";

        break;
      case 11:
        hour = "k";

        break;
      case 12:
        hour = "l";

        break;

      default:
        hour = "";
    }
    return hour;
  }

}
