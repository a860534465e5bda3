package org.brametro.tools.log4j;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SMTPAppender;

/**
 * Log4j supports email notification for internal server errors.
 * By default it uses a simple mail service. By default all thrown
 * exceptions will trigger the sending of an email to the 
 * predefined address(es).
 */
public class ExtendedSMTPAppender extends SMTPAppender {
  private static final Logger logger = Logger.getLogger(ExtendedSMTPAppender.class);

  /**
   * Transient attribute used because evaluator cannot be
   * created before thresholdInMinutes is set. 
   */
  private long thresholdInMinutes;

  public ExtendedSMTPAppender() {
    super();
  }

  public void activateOptions() {
    super.activateOptions();
    try {
      // The evaluator is built only after the superclass has activated, so it sees the final
      // thresholdInMinutes; if the properties file cannot be read the error is logged and the
      // evaluator set up by the superclass stays.
      evaluator = new TimedThresholdEvaluator(thresholdInMinutes);
    } catch (IOException e) {
      logger.error(e);
    }
  }

  public void setEvaluatorClass(String value) {
    // Any other class name is refused; a matching name is accepted but stored nowhere, because
    // activateOptions always builds the evaluator itself.
    if (!TimedThresholdEvaluator.class.getName().equals(value)) {
      throw new IllegalArgumentException("ExtendedSMTPAppender accepts only a TimedThresholdEvaluator");
    }
  }

  public void setThresholdInMinutes(long thresholdInMinutes) {
    this.thresholdInMinutes = thresholdInMinutes;
  }

  public long getThresholdInMinutes() {
    return thresholdInMinutes;
  }

}
