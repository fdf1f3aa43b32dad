/*
 * Carries the user, device and vehicle identity that the module classes pass between screens, and
 * is Serializable so a whole instance can travel as an Intent extra. getTConnectModelFromXML
 * parses launcher XML into a GLParam and copies its fields. On any parse error it falls back to
 * ModulesController values with an empty VIN, which the modules use as the cue to rebuild from a
 * Bundle. callLg08 and unlinkLG09 load a launcher class by reflection and report results
 * asynchronously through a Handler to the given callbacks.
 */
package pelnevel.ortr.com.mevehicleinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.GLParam;
import pelnevel.ortr.com.mevehicleinfo.utils.ImageLG08Func;
import pelnevel.ortr.com.mevehicleinfo.utils.UnlinkLG09Func;
import pelnevel.ortr.com.mevehicleinfo.utils.UserContext;

import org.simpleframework.xml.core.Persister;

import th.co.mm.CallLauncherAbstract;
import th.co.mm.ModulesController;
import th.co.mm.data.response.LG08Param;
import th.co.mm.data.response.ResultLG08;
import th.co.mm.data.response.ResultLG09;

public class TConnectModel implements Serializable {

  /**
   * Result code that callLg08 treats as success; any other code goes to onLG08Failed.
   */
  private final String RESULT_OK_08 = "018000080000";

  private String vin;
  private String tConnectId;
  private String language;
  private String xPassport;
  private String deviceId;
  private String baseXML;
  private String localFuncId;

  /**
   * Set from GLParam only when a VIN is present; otherwise empty.
   */
  private String lcsInsCd;

  /**
   * Fully qualified name of the CallLauncherAbstract implementation that callLg08 and unlinkLG09
   * instantiate through Class.forName.
   */
  private String IF_CLS_NAME = "th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher";

  /**
   * Request template for callLg08. String.format fills the first %s with vehicle.getLcsInsCode()
   * and the second with the image path, and the car-name element is left empty.
   */
  private String xml =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
          + "<SMGBML>\n"
          + "    <LCS_INS_CD>%s</LCS_INS_CD>\n"
          + "    <LCS_CAR_NM/>\n"
          + "    <LCS_VCL_IMG_PTH>%s</LCS_VCL_IMG_PTH>\n"
          + "</SMGBML>\n";


  public TConnectModel(String vin, String tConnectId, String language, String xPassport, String deviceId) {
    this.vin = vin;
    this.tConnectId = tConnectId;
    this.language = language;
    this.xPassport = xPassport;
    this.deviceId = deviceId;
  }

  /**
   * VIN and lcsInsCd are taken only when every link of
   * getOneLcsInf().getVehicleInfoParam().getVin() is non-null; otherwise both stay empty. The
   * remaining fields are copied as they are, so they may be null, and the getters supply defaults.
   */
  public TConnectModel(GLParam vehicleParam, String xmlParam) {
    vin = "";
    this.baseXML = xmlParam;
    lcsInsCd = "";

    if (vehicleParam.getOneLcsInf() != null
        && vehicleParam.getOneLcsInf().getVehicleInfoParam() != null
        && vehicleParam.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
      vin = vehicleParam.getOneLcsInf().getVehicleInfoParam().getVin();
      lcsInsCd = vehicleParam.getOneLcsInf().getLcsInsCd();
    }

    localFuncId = vehicleParam.getLocalFuncId();
    tConnectId = vehicleParam.getUsrId();
    language = vehicleParam.getLanguage();
    xPassport = vehicleParam.getPassport();
    deviceId = vehicleParam.getDeviceId();
  }

  /**
   * Same mapping as the two-argument constructor, but baseXML is left null, so getBaseXML returns
   * an empty string.
   */
  public TConnectModel(GLParam vehicleParam) {
    vin = "";
    lcsInsCd = "";

    if (vehicleParam.getOneLcsInf() != null
        && vehicleParam.getOneLcsInf().getVehicleInfoParam() != null
        && vehicleParam.getOneLcsInf().getVehicleInfoParam().getVin() != null) {
      vin = vehicleParam.getOneLcsInf().getVehicleInfoParam().getVin();
      lcsInsCd = vehicleParam.getOneLcsInf().getLcsInsCd();
    }

    localFuncId = vehicleParam.getLocalFuncId();
    tConnectId = vehicleParam.getUsrId();
    language = vehicleParam.getLanguage();
    xPassport = vehicleParam.getPassport();
    deviceId = vehicleParam.getDeviceId();
  }

  public void setBaseXML(String baseXML) {
    this.baseXML = baseXML;
  }

  public String getVin() {
    return vin;
  }

  public void setVin(String vin) {
    this.vin = vin;
  }

  public String gettConnectId() {
    return tConnectId;
  }

  public String getBaseXML() {
    return baseXML != null ? baseXML : "";
  }

  /**
   * Writes the keys that the modules' Bundle overloads of startActivityFromLocal read. No passport
   * or baseXML entry is added, so those readers fall back to ModulesController.getPassport() and
   * their own XML string.
   */
  public Bundle createBundleFromVin(String vin) {
    Bundle bundle = new Bundle();
    bundle.putString("vin", vin);
    bundle.putString("deviceId", ModulesController.getDeviceId());
    bundle.putString("tconnect_id", tConnectId);
    return bundle;
  }

  public String getXPassport() {
    return xPassport != null ? xPassport : "";
  }

  public void settConnectId(String tConnectId) {
    this.tConnectId = tConnectId;
  }

  /**
   * Example: a stored language of "EN" is returned as "en", and a null language also gives "en".
   */
  public String getLanguage() {
    return language != null ? language.toLowerCase() : "en";
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public boolean callLg08(
      final Context context,
      String vehicleImgPth,
      final VehicleInfo vehicle,
      final ImageLG08Func imageGL08Func) {
    // Returns false only when the launcher class cannot be loaded, instantiated or cast. True
    // means the request was handed over, and the actual result arrives later through the Handler.
    CallLauncherAbstract callLauncherInterface = null;
    try {
      Class<?> c = Class.forName(IF_CLS_NAME);
      Object obj = c.newInstance();
      callLauncherInterface = (CallLauncherAbstract) obj;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    // The no-argument Handler binds to the calling thread's Looper, so callLg08 must run on a
    // thread that has one, and the callbacks run on that same thread. A message with a null obj is
    // dropped, and neither callback fires.
    final Handler mHandler =
        new Handler() {
          @Override
          public void handleMessage(Message msg) {
            if (msg.obj != null) {
              ResultLG08 rs = (ResultLG08) msg.obj;
              // On success the XML is parsed and onLG08Ready runs. If parsing throws,
              // onLG08Failed runs with the result code.
              if (rs.getResult().equals(RESULT_OK_08)) {
                Persister persister = new Persister();
                LG08Param param = null;
                try {
                  param = persister.read(LG08Param.class, rs.getXml());
                  imageGL08Func.onLG08Ready(param.getVclImgPath());
                  Log.d("LG08.LCS_VCL_IMG_PTH", param.getVclImgPath());
                } catch (Exception e) {
                  e.printStackTrace();
                  imageGL08Func.onLG08Failed(rs.getResult());
                }
              } else {
                imageGL08Func.onLG08Failed(rs.getResult());
              }
            }
          }
        };

    // The code in the request comes from vehicle.getLcsInsCode(), not from this model's lcsInsCd
    // field.
    callLauncherInterface.setLicenseCustomizeInfo(
        context, String.format(xml, vehicle.getLcsInsCode(), vehicleImgPth), mHandler);
    return true;
  }

  private String xmlUnlink =
      "<?xml\u00a0version=\"1.0\"\u00a0encoding=\"utf-8\"?>\n"
          + "<SMGBML>\n"
          + "\u00a0\u00a0\u00a0\u00a0<REQ_TYP>2</REQ_TYP>\n"
          + "\u00a0\u00a0\u00a0\u00a0<LCS_INS_CD>%s</LCS_INS_CD>\n"
          + "</SMGBML>\n";

  public void unlinkLG09(
      VehicleInfo vehicle, final Context context, final UnlinkLG09Func lg09Func) {
    // Formatted before the launcher is loaded; the template carries REQ_TYP 2 and the vehicle's
    // getLcsInsCode().
    String unlinkXml = String.format(xmlUnlink, vehicle.getLcsInsCode());
    CallLauncherAbstract callLauncherInterface = null;
    try {
      Class<?> c = Class.forName(IF_CLS_NAME);
      Object obj = c.newInstance();
      callLauncherInterface = (CallLauncherAbstract) obj;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    callLauncherInterface.updateLicenseLink(
        context,
        unlinkXml,
        new Handler() {
          @Override
          public void handleMessage(Message msg) {
            if (msg.obj != null) {
              ResultLG09 rs = (ResultLG09) msg.obj;
              // The result code is passed through unchanged, and lg09Func interprets it.
              lg09Func.onResult(rs.getResult());
            }
          }
        });
  }

  public String getLcsInsCd() {
    return lcsInsCd;
  }

  public void setLcsInsCd(String lcsInsCd) {
    this.lcsInsCd = lcsInsCd;
  }

  public String getLocalFuncId() {
    return localFuncId;
  }

  public void setLocalFuncId(String localFuncId) {
    this.localFuncId = localFuncId;
  }

  public static TConnectModel getTConnectModelFromXML(String xmlString, Context context) {
    // UserContext is initialised before the passport update below.
    UserContext.init(context);
    TConnectModel model = null;
    try {
      Persister persister = new Persister();
      GLParam vehicleParam = persister.read(GLParam.class, xmlString);
      model = new TConnectModel(vehicleParam, xmlString);
    } catch (Exception e) {
      model = new TConnectModel("", ModulesController.getSaveUserId(context), ModulesController.getLanguageCode(context), ModulesController.getPassport(), ModulesController.getDeviceId());
      model.setBaseXML(xmlString);
    }
    // Runs for both branches; a null passport is sent as an empty string because getXPassport
    // substitutes it.
    UserContext.updatePassport(model.getXPassport());
    return model;
  }

  public String getDeviceId() {
    // Falls back to the current ModulesController device id when none was stored.
    return deviceId != null ? deviceId : ModulesController.getDeviceId();
  }

  public void setXPassport(String passport) {
    this.xPassport = passport;
  }
}
