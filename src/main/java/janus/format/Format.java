/*
 * Opens an input source as a format stream. Each public open variant builds a Position that
 * records where the bytes come from, then passes the stream and that Position to the subclass's
 * createFormatInputStream. Subclasses supply that factory and the FormatFilter that parses the
 * result. Packed input is refused with an UnsupportedOperationException unless a subclass
 * overrides that variant.
 */
package janus.format;

import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.GZIPFile;

public abstract class Format {
   private final FormatId id;

   protected Format(FormatId id) {
      this.id = id;
   }

   public abstract FormatFilter getFilter();

   protected abstract FormatInputStream createFormatInputStream(InputStream is, Position filePosition) throws IOException;

   public FormatInputStream open(InputStream is) throws IOException {
      // A bare stream has no file behind it, so its Position has neither file nor zip entry.
      return createFormatInputStream(is, new Position(is));
   }

   public FormatInputStream open(File file) throws IOException {
      return createFormatInputStream(new FileInputStream(file), new Position(file));
   }

   public FormatInputStream open(GZIPFile gzipFile) throws IOException {
      return createFormatInputStream(gzipFile.getInputStream(), new Position(gzipFile.getFile()));
   }

   public FormatInputStream open(PackedFile packedFile) throws IOException {
      throw new UnsupportedOperationException("No support of JANIS Packed format for " + id.getShortDescription());
   }

   public FormatInputStream open(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
      // The Position records the archive file together with the entry, so messages can name the
      // entry inside the zip.
      return createFormatInputStream(zipFile.getInputStream(zipEntry), new Position(new File(zipFile.getName()), zipEntry));
   }

}
