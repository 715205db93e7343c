/*
 * Checks an uploaded audio file for telephony format: 8000 Hz sample rate, 8-bit samples, one
 * channel and signed or unsigned PCM encoding. The Part is taken from the Upload widget or,
 * failing that, from the request under the widget id, and its header is then read through Java
 * Sound. Any mismatch, unreadable format or I/O error yields the i18n key upload.audio.rejected.
 * Files whose name ends in .vox, empty uploads and widgets that already carry an error pass with
 * no new error.
 */
package com.mitebex.apex.web.cocoon.validation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.formmodel.Upload;
import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.servlet.multipart.Part;
import org.outerj.expression.ExpressionContext;

/**
 * Class that validates that an uploaded audio file (other than .vox) is
 * PCM with sampling = 8 KHz, sampleSize = 8 bit and one channel
 */
public class AudioContentValidationRule extends AbstractValidationRule {
   
   private Context context;
   private Locale locale;
   
   public AudioContentValidationRule(Context context) {
      this.context = context;
   }

   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      try {
         
         // Get a handle on the Validation Utility class
         WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
         // Grab the selected user locale to put our error message in
         this.locale = new Locale((String)validationService.getSession().getAttribute("locale"));
         
         // The value is cast to the Upload widget itself, not to its file content.
         Upload widget = (Upload)value;
         // A widget that already carries its own error keeps it, because returning null here
         // avoids replacing that error with the audio message.
         if (!widget.isValid() && widget.getValidationError() != null) {
            return null;
         }
         // Get the uploaded part of the file
         Part part = getPart(widget, validationService.getRequest());
         if (part == null) {
            return null;
         }
         
         // The suffix test is case-sensitive, so a name such as GREETING.VOX is still parsed as
         // audio.
         if (part.getFileName().endsWith(".vox")) {
            return null;
         }
         
         // The buffer gives the stream the mark and reset support that AudioSystem needs to detect
         // the file type.
         BufferedInputStream buffInputStream = new BufferedInputStream(part.getInputStream());
         try {
            AudioInputStream audioInput = AudioSystem.getAudioInputStream(buffInputStream);
            AudioFormat format = audioInput.getFormat();
            
            // Checks run in order and the first failure wins: an 8000 Hz, 16-bit mono PCM file
            // passes this test but is rejected at the sample-size check below.
            if (format.getSampleRate() != 8000f) {
               return new ValidationError("upload.audio.rejected", true);
            }
            
            if (format.getSampleSizeInBits() != 8) {
               return new ValidationError("upload.audio.rejected", true);
            }
            
            if (format.getChannels() != 1) {
               return new ValidationError("upload.audio.rejected", true);
            }
            
            if (format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED || format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
               return null;
            }
            return new ValidationError("upload.audio.rejected", true);
         } finally {
            try {
               buffInputStream.close();
            } catch (IOException e) {
               // ignore close failure
            }
         }
         
      } catch (UnsupportedAudioFileException e) {
         return new ValidationError("upload.audio.rejected", true);
      } catch (IOException e) {
         return new ValidationError("upload.audio.rejected", true);
      }
   }
   
   /**
    * Returns the widget's value when it is set, otherwise the request entry under the widget id if
    * that entry is a Part, else null.
    */
   private Part getPart(Widget widget, Request request) {
      if (widget.getValue() != null) {
          return (Part) widget.getValue();
      } else {
          Object o = request.get(widget.getId());
          if (o != null && o instanceof Part)
              return (Part) o;
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
