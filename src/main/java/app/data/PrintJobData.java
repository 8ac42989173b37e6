/*
 * Holds the pieces of one print job as a mutable bean: seven raw byte sections plus logo, preview
 * and product bitmaps. Every field starts null and stays null until its setter runs. Setters keep
 * the passed reference rather than a copy, so later changes to an array or bitmap show through the
 * getters.
 */
package app.data;

import android.graphics.Bitmap;

public class PrintJobData {
   /**
    * The sections are independent: setting one never touches another, and none is checked for null
    * or length.
    */
   private byte[] headerData, bodyData, stampData, signatureData, imageData, footerData, trailerData;
   /**
    * Bitmaps are stored as given and this class never recycles them, so whoever created them
    * decides when they are freed.
    */
   private Bitmap logoBitmap;
   private Bitmap previewBitmap;
   private Bitmap productBitmap;

   public byte[] getSignatureData() {
      return signatureData;
   }

   public Bitmap getLogoBitmap() {
      return logoBitmap;
   }

   public byte[] getHeaderData() {
      return headerData;
   }

   public byte[] getBodyData() {
      return bodyData;
   }

   public byte[] getFooterData() {
      return footerData;
   }

   public byte[] getTrailerData() {
      return trailerData;
   }

   public byte[] getStampData() {
      return stampData;
   }

   public byte[] getImageData() {
      return imageData;
   }

   public Bitmap getPreviewBitmap() {
      return previewBitmap;
   }

   public void setSignatureData(byte[] signatureData) {
      this.signatureData = signatureData;
   }

   public void setLogoBitmap(Bitmap logoBitmap) {
      this.logoBitmap = logoBitmap;
   }

   public void setHeaderData(byte[] headerData) {
      this.headerData = headerData;
   }

   public void setBodyData(byte[] bodyData) {
      this.bodyData = bodyData;
   }

   public void setFooterData(byte[] footerData) {
      this.footerData = footerData;
   }

   public void setTrailerData(byte[] trailerData) {
      this.trailerData = trailerData;
   }

   public void setStampData(byte[] stampData) {
      this.stampData = stampData;
   }

   public void setImageData(byte[] imageData) {
      this.imageData = imageData;
   }

   public void setPreviewBitmap(Bitmap previewBitmap) {
      this.previewBitmap = previewBitmap;
   }

   public Bitmap getProductBitmap() {
      return productBitmap;
   }

   public void setProductBitmap(Bitmap productBitmap) {
      this.productBitmap = productBitmap;
   }
}
