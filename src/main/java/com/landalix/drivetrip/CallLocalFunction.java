/*
 * Exposes one shared CallLocalAbstract implementation that opens DriveTripActivity for a vehicle
 * VIN. Both launch methods build the same intent, carrying only the VIN, and report the success
 * code as soon as the launch is requested.
 */
package com.landalix.drivetrip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import th.co.mm.CallLocalAbstract;

 public class CallLocalFunction {

   private static final String SUCCESS = "016100010000";
   private static final String ERR_XML_FORMAT = "116100010001";
   private static final String ERR_INPUT_DATA = "116100010002";
   private static final String ERR_API = "116100010004";
   private static final String WORNNING = "216100010000";

   /**
    * Single public static instance, so callers share this object instead of constructing their
    * own.
    */
   public static CallLocalFunctionImp callLocalFunctionImp = new CallLocalFunction.CallLocalFunctionImp();

   public static class CallLocalFunctionImp extends CallLocalAbstract {

     @Override
     public String startLocalFromLauncher(Context context, String vin){
       Intent intent = new Intent(context, DriveTripActivity.class);
       intent.putExtra(DriveTripActivity.VIN,vin);
       // NEW_TASK lets startActivity work when context is not an Activity, such as an application
       // context; without it Android throws.
       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       context.startActivity(intent);
       // Returned right after the launch request; anything that goes wrong inside the activity is
       // not reflected in this code.
       return SUCCESS;
     }

     @Override
     public String getLocalFunction(Context context, StringBuilder vin) {

       Intent intent = new Intent(context, DriveTripActivity.class);
       // The builder's current text is copied to a String, so later edits to the caller's
       // StringBuilder do not change the extra.
       intent.putExtra(DriveTripActivity.VIN,vin.toString());
       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       context.startActivity(intent);
       return SUCCESS;
     }

     @Override
     public void getPersonalImg(Context context, String filename, Handler handler) {

     }
   }

 }
