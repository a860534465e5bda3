/*
 * Decides whether a logging event should trigger a notification, allowing at most one trigger per
 * threshold period, and keeps the time of the last trigger in a properties file in the working
 * directory so the limit carries across restarts. The constructor loads the shared properties and
 * reads the stored time; isTriggeringEvent checks each ERROR-or-higher event against that time
 * and, once the threshold has passed, records and stores the event's time.
 */
package org.brametro.tools.log4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

public class TimedThresholdEvaluator implements TriggeringEventEvaluator {
  private static final Logger logger = Logger.getLogger(TimedThresholdEvaluator.class);

  /**
   * Properties are used to temporary read information needed 
   * for notification supression.
   */
  private static final String PROPERTIES_FILE_NAME = "log4j_notification.properties";
  /**
   * Static, so every instance shares one loaded copy: the first constructor loads it and later
   * ones reuse it.
   */
  private static Properties properties;

  private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Divisor that turns elapsed milliseconds into whole minutes.
   */
  private final long MINUTES_TO_MILLIS = 60 * 1000;
  
  private long thresholdInMinutes;
  /**
   * Time is used in milliseconds since 1970.
   */
  private long lastTime;

  public TimedThresholdEvaluator(long thresholdInMinutes) throws IOException {
    loadProperties();
    this.thresholdInMinutes = thresholdInMinutes;
    this.lastTime = getLastTime();
  }

  public boolean isTriggeringEvent(LoggingEvent event) {
    if (!event.getLevel().isGreaterOrEqual(Level.ERROR)) {
      return false;
    }
    long eventTime = event.timeStamp;
    // Integer division truncates: 90 seconds after the last trigger with a threshold of 2 gives
    // elapsed 1, so nothing is sent. With lastTime 0, elapsed is the number of minutes since 1970.
    long elapsed = (eventTime - lastTime) / MINUTES_TO_MILLIS;
    if (elapsed < thresholdInMinutes) {
      return false;
    }
    updateLastTime(eventTime);
    return true;
  }

  /**
   * Returns 0 when nothing is loaded, no entry exists, or the stored date cannot be parsed.
   */
  private long getLastTime() {
    if (properties == null) {
      return 0;
    }
    String notificationStr = properties.getProperty("lastNotification");
    if (notificationStr == null) {
      return 0;
    }
    try {
      // The stored format has only second precision, so milliseconds are lost once the time is
      // read back.
      Date lastNotification = formatter.parse(notificationStr);
      return lastNotification.getTime();
    } catch (ParseException e) {
      logger.error(e);
      return 0;
    }
  }
  
  /**
   * Memory is updated before the write, and a failed write is only logged, so the in-memory time
   * still suppresses later notifications.
   */
  private void updateLastTime(long t) {
    lastTime = t;
    properties.setProperty("lastNotification", formatter.format(new Date(t)));
    try {
      storeProperties();
    } catch (IOException e) {
      logger.error(e);
    }
  }

  private File getPropertiesFile() {
    File currentDir = new File(System.getProperty("user.dir"));
    return new File(currentDir, PROPERTIES_FILE_NAME);
  }

  /**
   * Does not load the properties file if already
   * loaded.
   * @throws IOException When properties could not be 
   *   loaded.
   */
  private void loadProperties() throws IOException {
    if (properties != null) return;
    properties = new Properties();
    File f = getPropertiesFile();
    if (f.exists()) {
      FileInputStream fis = new FileInputStream(f);
      try {
        properties.load(fis);
      } catch (IOException e) {
        logger.error(e);
        throw e;
      } finally {
        if (fis != null) {
          fis.close();
        }
      }
    }
  }

  private void storeProperties() throws IOException {
    FileOutputStream fos = new FileOutputStream(getPropertiesFile());
    try {
      properties.store(fos, "");
    } catch (IOException e) {
      logger.error(e);
    } finally {
      if (fos != null) {
        fos.close();
      }
    }
  }
}
