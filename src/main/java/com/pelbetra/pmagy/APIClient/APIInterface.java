/*
 * Declares the Retrofit endpoints the app calls on its server, each method returning a Call that
 * the caller must enqueue or execute, with the path resolved against whatever base URL the
 * Retrofit instance was built with. Login sends form fields. The lookup calls put their arguments
 * in the URL query string even though they use POST. The upload, check, getHHid and getHousehold3a
 * calls carry a caller-built RequestBody under a JSON content-type header. Responses are turned
 * into the typed classes by the converter the caller adds.
 */
package com.pelbetra.pmagy.APIClient;

import com.pelbetra.pmagy.common_response.CommonResponse;
import com.pelbetra.pmagy.format1.block.BlockResponse;
import com.pelbetra.pmagy.format1.gramPanchayat.GpResponse;
import com.pelbetra.pmagy.format1.population.PopulationResponse;
import com.pelbetra.pmagy.household.HouseholdResponse;
import com.pelbetra.pmagy.login.LoginResponse;
import com.pelbetra.pmagy.viewModel.HHid.HHidResponse;
import com.pelbetra.pmagy.viewModel.aganwadi.AganwadiResponse;
import com.pelbetra.pmagy.viewModel.childoneyear.ChildOneYearResponse;
import com.pelbetra.pmagy.viewModel.household.HouseholdVillageResponse;
import com.pelbetra.pmagy.viewModel.householdelectricity.HouseholdElectricityResponse;
import com.pelbetra.pmagy.viewModel.householdfarming.HouseholdFarmingResponse;
import com.pelbetra.pmagy.village.villageResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {
    /**
     * Sent as a form-encoded body with the keys UserId and Password. Both arguments go through as
     * given.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> loginUser(@Field("UserId") String userId,
                                  @Field("Password") String pass);

    /**
     * The district code goes into the URL as ?DistrictCode=..., and the POST has no body.
     */
    @POST("getBlock.php")
    Call<BlockResponse> getBlock(@Query("DistrictCode") String districtCode);

    /**
     * Takes the same query key as getBlock and maps the reply to the same BlockResponse type.
     */
    @POST("getBlockFormat2.php")
    Call<BlockResponse> getBlockFormat2(@Query("DistrictCode") String districtCode);

    /**
     * Lookups go from district to block to gram panchayat to village, each keyed by the code
     * chosen at the level above.
     */
    @POST("getGramPanchayat.php")
    Call<GpResponse> getGramPanchayat(@Query("BlockCode") String blockCode);

    @POST("getGramPanchayatFormat2.php")
    Call<GpResponse> getGramPanchayatFormat2(@Query("BlockCode") String blockCode);

    /**
     * The query key is lower-case gpcode here, unlike GpCode in getPopulation, and the server
     * receives the key exactly as written.
     */
    @POST("getVillage.php")
    Call<villageResponse> getVillage(@Query("gpcode") String gpCode);

    @POST("getVillageFormat2.php")
    Call<villageResponse> getVillageFormat2(@Query("gpcode") String gpCode);

    /**
     * Both codes are sent as separate query keys in the URL.
     */
    @POST("getPopulation.php")
    Call<PopulationResponse> getPopulation(@Query("GpCode") String gpCode, @Query("VillageCode") String villageCode);

    /**
     * The caller builds the JSON RequestBody. Retrofit sends it unchanged and adds the declared
     * header.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("upload_form1_data.php")
    Call<CommonResponse> upload_form1_data(@Body RequestBody myreqbody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("upload_form2_data.php")
    Call<CommonResponse> upload_form2_data(@Body RequestBody myreqbody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("upload_form3a_data.php")
    Call<CommonResponse> upload_form3a_data(@Body RequestBody myreqbody);

    /**
     * Uses the same JSON-body pattern as the uploads and is answered with the shared
     * CommonResponse type.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("checkFormatOneData.php")
    Call<CommonResponse> checkFormatOneData(@Body RequestBody myreqbody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("checkFormatTwoData.php")
    Call<CommonResponse> checkFormatTwoData(@Body RequestBody myreqbody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("checkFormat3aData.php")
    Call<CommonResponse> checkFormat3aData(@Body RequestBody myreqbody);

    /**
     * Takes a JSON body rather than query keys, unlike the other household lookups below.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("getHHid.php")
    Call<HHidResponse> getHHid(@Body RequestBody myreqbody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("getHousehold3a.php")
    Call<HouseholdResponse> getHouseholdFormat3a(@Body RequestBody myreqbody);

    /**
     * Keyed by gram panchayat and village code, both sent as query keys.
     */
    @POST("householdvillage.php")
    Call<HouseholdVillageResponse> getHousehold(@Query("GpCode") String gpCode,
                                                @Query("VillageCode") String villageCode);

    @POST("aganwadivillage.php")
    Call<AganwadiResponse> getAganwadi(@Query("GpCode") String gpCode,
                                       @Query("VillageCode") String villageCode);

    /**
     * The query keys mix cases (statecode, GpCode, VillageCode, hh_id), and each must match the
     * server's key exactly. The same four keys are used by the electricity and farming calls
     * below.
     */
    @POST("noofchildoneyear.php")
    Call<ChildOneYearResponse> getNoofchildoneyear(@Query("statecode") String state_code,
                                                   @Query("GpCode") String gp_code,
                                                   @Query("VillageCode") String village_code,
                                                   @Query("hh_id") String hh_id);

    @POST("householdelectricity.php")
    Call<HouseholdElectricityResponse> getHouseholdElectricity(@Query("statecode") String state_code,
                                                              @Query("GpCode") String gp_code,
                                                              @Query("VillageCode") String village_code,
                                                              @Query("hh_id") String hh_id);

    @POST("householdfarming.php")
    Call<HouseholdFarmingResponse> getHouseholdFarming(@Query("statecode") String state_code,
                                                                @Query("GpCode") String gp_code,
                                                                @Query("VillageCode") String village_code,
                                                                @Query("hh_id") String hh_id);
}
