package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the project's models for Amplify; AWSDataStorePlugin and the API plugin find this class by
 * name (getInstance) when they are made without a provider.
 */
public final class AmplifyModelProvider implements ModelProvider {
  // Version of the model set; changes when a model does
  private static final String AMPLIFY_MODEL_VERSION = "configurationdatastore-2";
  private static AmplifyModelProvider amplifyGeneratedModelInstance;

  private AmplifyModelProvider() {
  }

  public static synchronized AmplifyModelProvider getInstance() {
      if (amplifyGeneratedModelInstance == null) {
          amplifyGeneratedModelInstance = new AmplifyModelProvider();
      }
      return amplifyGeneratedModelInstance;
  }

  @Override
  public Set<Class<? extends Model>> models() {
      final Set<Class<? extends Model>> modifiableSet = new HashSet<>(
          Arrays.<Class<? extends Model>>asList(ConfigurationDatastore.class)
      );
      return modifiableSet;
  }

  @Override
  public String version() {
      return AMPLIFY_MODEL_VERSION;
  }
}
