/*
 * Holds one immutable configuration record for the Amplify DataStore and creates it through a
 * staged builder. Callers start at builder(), and each step interface returns the next, so
 * userEmail through jsondata must be supplied in a fixed order before BuildStep offers id() and
 * build(), which calls the private constructor. copyOfBuilder() seeds a CopyOfBuilder with the
 * current values so that single fields can be replaced in any order. The QueryField constants name
 * the same stored fields for query predicates, and toString() renders most fields as a JSON-style
 * object with the asFoundAsLeft text split into two flags.
 */
package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelIdentifier;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;
import com.amplifyframework.core.model.query.predicate.QueryField;
import com.amplifyframework.core.model.temporal.Temporal;

import java.util.Objects;
import java.util.UUID;

@ModelConfig(pluralName = "ConfigurationDatastores", type = Model.Type.USER, version = 2)
public final class ConfigurationDatastore implements Model {
  /**
   * Each QueryField pairs the model name with a stored field name for building query predicates;
   * the string must match the declared field name, as CONFIGDATATIMESTAMP does by using
   * "configdata_timestamp" with its underscore.
   */
  public static final QueryField ID = QueryField.field("ConfigurationDatastore", "id");
  public static final QueryField USER_EMAIL = QueryField.field("ConfigurationDatastore", "userEmail");
  public static final QueryField CREATED_TIME = QueryField.field("ConfigurationDatastore", "createdTime");
  public static final QueryField COMPANY = QueryField.field("ConfigurationDatastore", "company");
  public static final QueryField PLANT = QueryField.field("ConfigurationDatastore", "plant");
  public static final QueryField AREA = QueryField.field("ConfigurationDatastore", "area");
  public static final QueryField UNIPRO_TAG = QueryField.field("ConfigurationDatastore", "uniproTag");
  public static final QueryField TECHNICIAN = QueryField.field("ConfigurationDatastore", "technician");
  public static final QueryField AS_FOUND_AS_LEFT = QueryField.field("ConfigurationDatastore", "asFoundAsLeft");
  public static final QueryField MAINBOARD_SERIAL_NUMBER = QueryField.field("ConfigurationDatastore", "mainboardSerialNumber");
  public static final QueryField CONFIGDATATIMESTAMP = QueryField.field("ConfigurationDatastore", "configdata_timestamp");
  public static final QueryField FILENAME = QueryField.field("ConfigurationDatastore", "filename");
  public static final QueryField JSONDATA = QueryField.field("ConfigurationDatastore", "jsondata");
  /**
   * Every field marked isRequired is final and set once by the private constructor; the builder
   * setters and the CopyOfBuilder constructor reject null for all of them except id.
   */
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String userEmail;
  private final @ModelField(targetType="AWSDateTime", isRequired = true) Temporal.DateTime createdTime;
  private final @ModelField(targetType="String", isRequired = true) String company;
  private final @ModelField(targetType="String", isRequired = true) String plant;
  private final @ModelField(targetType="String", isRequired = true) String area;
  private final @ModelField(targetType="String", isRequired = true) String uniproTag;
  private final @ModelField(targetType="String", isRequired = true) String technician;
  private final @ModelField(targetType="String", isRequired = true) String asFoundAsLeft;
  private final @ModelField(targetType="String", isRequired = true) String mainboardSerialNumber;
  private final @ModelField(targetType="String", isRequired = true) String configdata_timestamp;
  private final @ModelField(targetType="String", isRequired = true) String filename;
  private final @ModelField(targetType="AWSJSON", isRequired = true) String jsondata;
  /**
   * createdAt and updatedAt are the only non-final fields and are marked read-only; no constructor
   * or builder in this class sets them, so they start as null, and equals compares them while
   * hashCode leaves them out.
   */
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime createdAt;
  private @ModelField(targetType="AWSDateTime", isReadOnly = true) Temporal.DateTime updatedAt;
  public String getId() {
      return id;
  }
  
  public String getUserEmail() {
      return userEmail;
  }
  
  public Temporal.DateTime getCreatedTime() {
      return createdTime;
  }
  
  public String getCompany() {
      return company;
  }
  
  public String getPlant() {
      return plant;
  }
  
  public String getArea() {
      return area;
  }
  
  public String getUniproTag() {
      return uniproTag;
  }
  
  public String getTechnician() {
      return technician;
  }
  
  public String getAsFoundAsLeft() {
      return asFoundAsLeft;
  }
  
  public String getMainboardSerialNumber() {
      // The trim happens on every read, so the stored value keeps its surrounding whitespace while
      // callers, equals, hashCode and toString see "SN42" for a stored " SN42 ".
      return mainboardSerialNumber.trim();
  }

  /**
   * The getter name differs from the field name and from the builder step configdatatimestamp; all
   * three refer to the same value.
   */
  public String getConfigData_Timestamp() {
      return configdata_timestamp;
  }

  public String getFilename() {
     return filename;
  }

  public String getJsondata()
  {return jsondata;}
  
  public Temporal.DateTime getCreatedAt() {
      return createdAt;
  }
  
  public Temporal.DateTime getUpdatedAt() {
      return updatedAt;
  }
  
  /**
   * Makes no checks of its own: the null rules live in the builder setters and the CopyOfBuilder
   * constructor, and justId calls this directly with nulls.
   */
  private ConfigurationDatastore(String id, String userEmail, Temporal.DateTime createdTime, String company, String plant, String area, String uniproTag, String technician, String asFoundAsLeft, String mainboardSerialNumber, String configdata_timestamp, String filename, String jsondata) {
    this.id = id;
    this.userEmail = userEmail;
    this.createdTime = createdTime;
    this.company = company;
    this.plant = plant;
    this.area = area;
    this.uniproTag = uniproTag;
    this.technician = technician;
    this.asFoundAsLeft = asFoundAsLeft;
    this.mainboardSerialNumber = mainboardSerialNumber;
    this.configdata_timestamp = configdata_timestamp;
    this.filename=filename;
    this.jsondata=jsondata;
  }
  @Override
   public boolean equals(Object obj) {
      // Identity returns true at once; the getClass() test then rejects null and any other type
      // before the cast.
      if (this == obj) {
        return true;
      } else if(obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
        ConfigurationDatastore configurationDatastore = (ConfigurationDatastore) obj;
        // Compares through the getters, so the serial number is compared trimmed: records holding
        // " SN42 " and "SN42", with everything else equal, count as equal.
        return Objects.equals(getId(), configurationDatastore.getId()) &&
                Objects.equals(getUserEmail(), configurationDatastore.getUserEmail()) &&
                Objects.equals(getCreatedTime(), configurationDatastore.getCreatedTime()) &&
                Objects.equals(getCompany(), configurationDatastore.getCompany()) &&
                Objects.equals(getPlant(), configurationDatastore.getPlant()) &&
                Objects.equals(getArea(), configurationDatastore.getArea()) &&
                Objects.equals(getUniproTag(), configurationDatastore.getUniproTag()) &&
                Objects.equals(getTechnician(), configurationDatastore.getTechnician()) &&
                Objects.equals(getAsFoundAsLeft(), configurationDatastore.getAsFoundAsLeft()) &&
                Objects.equals(getMainboardSerialNumber(), configurationDatastore.getMainboardSerialNumber()) &&
                Objects.equals(getConfigData_Timestamp(), configurationDatastore.getConfigData_Timestamp()) &&
                Objects.equals(getFilename(), configurationDatastore.getFilename()) &&
                Objects.equals(getJsondata(),configurationDatastore.getJsondata()) &&
                 Objects.equals(getCreatedAt(), configurationDatastore.getCreatedAt()) &&
                Objects.equals(getUpdatedAt(), configurationDatastore.getUpdatedAt());
      }
  }
  
  @Override
   public int hashCode() {
    // Joins the getter values into one string and hashes it. id, createdAt and updatedAt are left
    // out, which still keeps equal objects at equal hashes because equals checks them as well. A
    // null getter appends the text "null", and nothing marks the field boundaries, so company "ab"
    // with plant "c" hashes the same as company "a" with plant "bc", which hashCode permits.
    return new StringBuilder()
      .append(getUserEmail())
      .append(getCreatedTime())
      .append(getCompany())
      .append(getPlant())
      .append(getArea())
      .append(getUniproTag())
      .append(getTechnician())
      .append(getAsFoundAsLeft())
      .append(getMainboardSerialNumber())
      .append(getConfigData_Timestamp())
      .append(getFilename())
      .append(getJsondata())
      .toString()
      .hashCode();
  }
  
  @Override
   public String toString() {
    // The defaults describe an as-left record; the flags flip only when asFoundAsLeft contains the
    // lowercase text "asfound", so "asfound" gives asfound "true" and asleft "false", while
    // "AsFound" or "asleft" gives asfound "false" and asleft "true".
    String asFoundVal = "false";
    String asLeftVal = "true";

    if (getAsFoundAsLeft().contains("asfound")) {
        asFoundVal = "true";
        asLeftVal = "false";
    }

    // Writes the keys in lowercase, with underscores only in unipro_tag and configdata_timestamp,
    // wraps every value, jsondata included, in double quotes, and omits id, createdTime, createdAt
    // and updatedAt.
    return "{" + "\"useremail\":\"" + getUserEmail() + "\", " + "\"company\":\"" + getCompany()
            + "\", " + "\"plant\":\"" + getPlant() + "\", " + "\"area\":\"" + getArea() + "\", "
            + "\"unipro_tag\":\"" + getUniproTag() + "\", " + "\"technician\":\"" + getTechnician()
            + "\", " + "\"asfound\":\"" + asFoundVal + "\", " + "\"asleft\":\"" + asLeftVal + "\", "
            + "\"mainboardserialnumber\":\"" + getMainboardSerialNumber() + "\", \""+ "configdata_timestamp\":\""
            + getConfigData_Timestamp()
            + "\", \""+ "filename\":\""
            + getFilename()
            + "\", "
            + "\""+"jsondata\":\""+getJsondata()
            + "\"}";
  }
  
  /**
   * Returns the new builder typed as its first step, so the compiler offers only userEmail until
   * that has been called.
   */
  public static UserEmailStep builder() {
      return new Builder();
  }
  
  /**
   * Returns an instance of this model with only its ID populated.
   * @param id the id of the existing item this instance will represent
   * @return an instance of this model with only ID populated
   */
  public static ConfigurationDatastore justId(String id) {
    // Calls the private constructor directly, so none of the builder's null checks run and every
    // field except id is null.
    return new ConfigurationDatastore(
      id,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null
    );
  }
  
  /**
   * Hands the current field values, without createdAt or updatedAt, to CopyOfBuilder, whose
   * constructor rejects any null among them except id; a justId instance therefore cannot be
   * copied this way.
   */
  public CopyOfBuilder copyOfBuilder() {
    return new CopyOfBuilder(id,
      userEmail,
      createdTime,
      company,
      plant,
      area,
      uniproTag,
      technician,
      asFoundAsLeft,
      mainboardSerialNumber,
      configdata_timestamp,
      filename,
      jsondata);
  }
  /**
   * Each step interface exposes one setter whose return type is the next step, fixing the order
   * userEmail, createdTime, company, plant, area, uniproTag, technician, asFoundAsLeft,
   * mainboardSerialNumber, configdatatimestamp, filename, jsondata.
   */
  public interface UserEmailStep {
    CreatedTimeStep userEmail(String userEmail);
  }
  

  public interface CreatedTimeStep {
    CompanyStep createdTime(Temporal.DateTime createdTime);
  }
  

  public interface CompanyStep {
    PlantStep company(String company);
  }
  

  public interface PlantStep {
    AreaStep plant(String plant);
  }
  

  public interface AreaStep {
    UniproTagStep area(String area);
  }
  

  public interface UniproTagStep {
    TechnicianStep uniproTag(String uniproTag);
  }
  

  public interface TechnicianStep {
    AsFoundAsLeftStep technician(String technician);
  }
  

  public interface AsFoundAsLeftStep {
    MainboardSerialNumberStep asFoundAsLeft(String asFoundAsLeft);
  }
  

  public interface MainboardSerialNumberStep {
    ConfigDataTimestampStep mainboardSerialNumber(String mainboardSerialNumber);
    }

  public interface ConfigDataTimestampStep {
    FileNameStep configdatatimestamp(String configdata_timestamp);

  }

  public interface FileNameStep {
      JsondataStep filename(String filename);

  }

public interface JsondataStep {
    BuildStep jsondata(String jsondata);

}
  

  /**
   * The last step: id may be called any number of times, with the last value kept, and build
   * returns the record.
   */
  public interface BuildStep {
    ConfigurationDatastore build();
    BuildStep id(String id);
  }
  

  /**
   * One mutable object implements every step and each setter returns this, so the step types only
   * narrow what the caller can see while the same instance moves through the whole chain.
   */
  public static class Builder implements UserEmailStep, CreatedTimeStep, CompanyStep, PlantStep, AreaStep, UniproTagStep, TechnicianStep, AsFoundAsLeftStep, MainboardSerialNumberStep,ConfigDataTimestampStep,FileNameStep,JsondataStep, BuildStep {
    private String id;
    private String userEmail;
    private Temporal.DateTime createdTime;
    private String company;
    private String plant;
    private String area;
    private String uniproTag;
    private String technician;
    private String asFoundAsLeft;
    private String mainboardSerialNumber;
    private String configdata_timestamp;
    private String filename;
    private String jsondata;

    /**
     * Starts with every field null; the step chain fills them in.
     */
    public Builder() {
    }

    /**
     * Used by CopyOfBuilder to start from an existing record's values, id included.
     */
    private Builder(String id, String userEmail, Temporal.DateTime createdTime, String company, String plant, String area, String uniproTag, String technician, String asFoundAsLeft, String mainboardSerialNumber, String configdata_timestamp, String filename, String jsondata) {
      this.id = id;
      this.userEmail = userEmail;
      this.createdTime = createdTime;
      this.company = company;
      this.plant = plant;
      this.area = area;
      this.uniproTag = uniproTag;
      this.technician = technician;
      this.asFoundAsLeft = asFoundAsLeft;
      this.mainboardSerialNumber = mainboardSerialNumber;
      this.configdata_timestamp = configdata_timestamp;
      this.filename = filename;
      this.jsondata = jsondata;
    }

    @Override
     public ConfigurationDatastore build() {
        // A missing id gets a fresh random UUID string, so two build() calls on one builder
        // without id() yield records with different ids.
        String id = this.id != null ? this.id : UUID.randomUUID().toString();
        
        return new ConfigurationDatastore(
          id,
          userEmail,
          createdTime,
          company,
          plant,
          area,
          uniproTag,
          technician,
          asFoundAsLeft,
          mainboardSerialNumber,
            configdata_timestamp,
            filename,
            jsondata);
    }
    
    @Override
     public UniproTagStep area(String area) {
        // Like every required setter, this throws NullPointerException on null before assigning,
        // so the earlier value stays in place.
        Objects.requireNonNull(area);
        this.area = area;
        return this;
    }
    
    @Override
     public MainboardSerialNumberStep asFoundAsLeft(String asFoundAsLeft) {
        Objects.requireNonNull(asFoundAsLeft);
        this.asFoundAsLeft = asFoundAsLeft;
        return this;
    }
    
    @Override
     public PlantStep company(String company) {
        Objects.requireNonNull(company);
        this.company = company;
        return this;
    }
    
    @Override
     public FileNameStep configdatatimestamp(String configdata_timestamp) {
        Objects.requireNonNull(configdata_timestamp);
        this.configdata_timestamp = configdata_timestamp;
        return this;
    }
    
    @Override
     public CompanyStep createdTime(Temporal.DateTime createdTime) {
        Objects.requireNonNull(createdTime);
        this.createdTime = createdTime;
        return this;
    }

    @Override
     public JsondataStep filename(String filename){
      Objects.requireNonNull(filename);
        this.filename = filename;
        return this;
    }

    @Override
     public BuildStep jsondata(String jsondata){
        Objects.requireNonNull(jsondata);
        this.jsondata = jsondata;
        return this;
    }
    /**
     * @param id id
     * @return Current Builder instance, for fluent method chaining
     */
    @Override
    public BuildStep id(String id) {
        // Unlike the other setters, id accepts null, which makes build() fall back to a random
        // UUID.
        this.id = id;
        return this;
    }
    
    @Override
     public ConfigDataTimestampStep mainboardSerialNumber(String mainboardSerialNumber) {
        Objects.requireNonNull(mainboardSerialNumber);
        this.mainboardSerialNumber = mainboardSerialNumber;
        return this;
    }
    
    @Override
     public AreaStep plant(String plant) {
        Objects.requireNonNull(plant);
        this.plant = plant;
        return this;
    }
    
    @Override
     public AsFoundAsLeftStep technician(String technician) {
        Objects.requireNonNull(technician);
        this.technician = technician;
        return this;
    }
    
    @Override
     public TechnicianStep uniproTag(String uniproTag) {
        Objects.requireNonNull(uniproTag);
        this.uniproTag = uniproTag;
        return this;
    }
    
    @Override
     public CreatedTimeStep userEmail(String userEmail) {
        Objects.requireNonNull(userEmail);
        this.userEmail = userEmail;
        return this;
    }
  }
  

  /**
   * The overrides return CopyOfBuilder instead of the next step type, so on a copy these fields
   * can be replaced in any order and build() is reachable at once.
   */
  public final class CopyOfBuilder extends Builder {
    private CopyOfBuilder(String id, String userEmail, Temporal.DateTime createdTime, String company, String plant, String area, String uniproTag, String technician, String asFoundAsLeft, String mainboardSerialNumber, String configdata_timestamp, String filename,String jsondata) {
      super(id, userEmail, createdTime, company, plant, area, uniproTag, technician, asFoundAsLeft, mainboardSerialNumber,configdata_timestamp,filename,jsondata);
      // The values are checked after super has stored them; a null here throws from the
      // constructor, so copyOfBuilder never returns a builder that lacks a required field.
      Objects.requireNonNull(userEmail);
      Objects.requireNonNull(createdTime);
      Objects.requireNonNull(company);
      Objects.requireNonNull(plant);
      Objects.requireNonNull(area);
      Objects.requireNonNull(uniproTag);
      Objects.requireNonNull(technician);
      Objects.requireNonNull(asFoundAsLeft);
      Objects.requireNonNull(mainboardSerialNumber);
        Objects.requireNonNull(configdata_timestamp);
        Objects.requireNonNull(filename);
        Objects.requireNonNull(jsondata);
    }
    
    @Override
     public CopyOfBuilder userEmail(String userEmail) {
      // The cast holds because the Builder setter returns this, which is this CopyOfBuilder.
      return (CopyOfBuilder) super.userEmail(userEmail);
    }
    
    @Override
     public CopyOfBuilder createdTime(Temporal.DateTime createdTime) {
      return (CopyOfBuilder) super.createdTime(createdTime);
    }
    
    @Override
     public CopyOfBuilder company(String company) {
      return (CopyOfBuilder) super.company(company);
    }
    
    @Override
     public CopyOfBuilder plant(String plant) {
      return (CopyOfBuilder) super.plant(plant);
    }
    
    @Override
     public CopyOfBuilder area(String area) {
      return (CopyOfBuilder) super.area(area);
    }
    
    @Override
     public CopyOfBuilder uniproTag(String uniproTag) {
      return (CopyOfBuilder) super.uniproTag(uniproTag);
    }
    
    @Override
     public CopyOfBuilder technician(String technician) {
      return (CopyOfBuilder) super.technician(technician);
    }
    
    @Override
     public CopyOfBuilder asFoundAsLeft(String asFoundAsLeft) {
      return (CopyOfBuilder) super.asFoundAsLeft(asFoundAsLeft);
    }
    
    @Override
     public CopyOfBuilder mainboardSerialNumber(String mainboardSerialNumber) {
      return (CopyOfBuilder) super.mainboardSerialNumber(mainboardSerialNumber);
    }
      @Override
      public CopyOfBuilder jsondata(String jsondata) {
          return (CopyOfBuilder) super.jsondata(jsondata);
      }

  }
  /**
   * Wraps an id string in the framework's ModelIdentifier type for this model.
   */
  public static class ConfigurationDatastoreIdentifier extends ModelIdentifier<ConfigurationDatastore> {
    private static final long serialVersionUID  = 1L;
    public ConfigurationDatastoreIdentifier(String id) {
      super(id);
    }
  }
  
}
