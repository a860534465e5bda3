/*
 * Base for render types whose equality and hash code depend only on the title, which defaults to
 * "Title".
 */
package janus.view;

public abstract class RenderType {

  private String title;

  public RenderType() {
    title = "Title";
  }

  public boolean equals(Object o) {
    if (!(o instanceof RenderType)) {
      return false;
    }
    RenderType other = (RenderType) o;
    return title.equals(other.title);
  }

  public int hashCode() {
    return title.hashCode();
  }

  public String getTitle() {
    return title;
  }

  /**
   * Changing the title changes equals and hashCode, so an instance held in a hash-based collection
   * should not be retitled there.
   */
  public void setTitle(String newTitle) {
    title = newTitle;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("title : " + title + "\n");

    return buffer.toString();
  }

}
