/*
 * Holds the app's static weapon catalog and passes a chosen weapon between Android screens as a
 * plain integer. Each weapon is a GunInfo in gunInfos, and its position in that array is the value
 * stored in an Intent extra. putGunInfoIndex turns a GunInfo into that index, copyGunInfoIndex
 * forwards it from one Intent to the next, and getGunInfo turns it back into the same shared
 * object. The class also keeps the category names, two resource-id tables that getResourceCount
 * sizes, and a shared views array. All of this is static, so every caller reads the same tables.
 */
package com.belratec.simulatedgun;

import android.content.Intent;

import com.belratec.simulatedgun.vs.GunPlayBaseView;

/**
 * Has no instance fields or explicit constructor, and every member is static, so callers use it
 * through the class name and never need an instance.
 */
public class ResourceManager {
	// weapon category names
	public static final String[] categoryNames = new String[] {
		"Handguns",
		"Shotguns",
		"Sub-Machine Guns",
		"Assault Rifles",
		"Sniper Rifles",
		"Machine Guns",
		"Rocket Launchers",
		"Misc Weapons"};
	
	/**
	 * Entries are grouped by category in categoryNames order: handguns at 0–19, shotguns 20–26,
	 * sub-machine guns 27–37, assault rifles 38–65, sniper rifles 66–80, machine guns 81–86,
	 * rocket launchers 87–90 and misc weapons 91–100, 101 in all. Each entry passes an icon id, a
	 * string id, a category name and a display name, then three floats, three ints, a boolean and
	 * three floats. Intents carry the array position, so inserting, removing or reordering entries
	 * changes which weapon an already-written index resolves to. Several entries pass -1 for the
	 * string id or -1f for the last three floats.
	 */
	public static final GunInfo[] gunInfos = new GunInfo[] {
		//Handguns =========================================================
		new GunInfo(R.drawable.icon_desert_eagle, R.string.item283_desert_eagle, categoryNames[0], "Desert Eagle .50 AE"
				,0.0f, 0.30f, 0.08f, 7, 5, 2, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_taurus_model_66, R.string.item262_taurus_model_66, categoryNames[0], "Taurus Model 66 .357 Magnum"
				,0.0f, 0.30f, 0.065f, 6, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_hk, R.string.item351_hk, categoryNames[0], "H&K USP .45 Tactical"
				,0.0f, 0.30f, 0.0f, 12, 5, 2, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_glock18_select_fire, R.string.item291_glock18_select_fire, categoryNames[0], "Glock18 Select Fire"
				,0.0f, 0.30f, 0.05f, 20, 5, 2, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_sig_p228, R.string.item342_sig_p228, categoryNames[0], "SIG P228"
				,0.0f, 0.30f, 0.05f, 13, 5, 2, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_beretta_96_brigadier, R.string.item262_beretta_96_brigadier, categoryNames[0], "Beretta 96 Brigadier"
				,0.0f, 0.30f, 0.03f, 15, 5, 2, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_beretta_96_brigadier_inox, R.string.item262_beretta_96_brigadier, categoryNames[0], "Beretta 96 Brigadier Inox"
				,0.0f, 0.30f, 0.07f, 15, 5, 2, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_fn_five_seven, R.string.item304_fn_five_seven, categoryNames[0], "FN Five-Seven"
				,0.0f, 0.30f, 0.0f, 20, 5, 2, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_taurus_model_44, R.string.item262_taurus_model_66, categoryNames[0], "Taurus Model 44 .44 Magnum"
				,0.0f, 0.30f, 0.05f, 6, 5, 3, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_colt_m1911_a1, R.string.item262_colt_m1911_a1, categoryNames[0], "Colt M1911 A1"
				,0.0f, 0.30f, 0.03f, 7, 5, 3, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_taurus_raging_bull, R.string.item202_taurus_raging_bull, categoryNames[0], "Taurus Raging Bull"
				,0.0f, 0.30f, 0.065f, 6, 5, 3, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_jericho_941, R.string.item162_jericho_941, categoryNames[0], "Jericho 941"
				,0.0f, 0.30f, 0.0f, 9, 5, 3, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_mauser_c96, R.string.item184_mauser_c96, categoryNames[0], "Mauser C96"
				,0.0f, 0.30f, 0.0f, 10, 5, 3, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_w_p99, R.string.item194_walther_p99, categoryNames[0], "Walther P99"
				,-0.01f, 0.30f, 0.0f, 12, 5, 3, false, 5f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_ruger_sr9, R.string.item209_ruger_sr9, categoryNames[0], "Ruger SR9"
				,-0.01f, 0.30f, 0.03f, 10, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_mp_443_grach, R.string.item189_mp_443_grach, categoryNames[0], "MP-443 Grach"
				,-0.01f, 0.30f, -0.03f, 17, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_hk_mk23, R.string.item187_hk_mk23, categoryNames[0], "H&K MK23"
				,-0.01f, 0.30f, -0.03f, 12, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_btowning_hi_power, R.string.item138_btowning_hi_power, categoryNames[0], "Browning Hi-Power"
				,-0.01f, 0.30f, 0.05f, 13, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_springfield_xd_45_acp, R.string.item227_springfield_xd_45_acp, categoryNames[0], "Springfield XD .45 ACP"
				,-0.01f, 0.30f, 0.05f, 13, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_walther_ppk, R.string.item197_walther_ppk, categoryNames[0], "Walther PPK"
				,-0.005f, 0.30f, 0.02f, 8, 5, 3, false, 5f, 0.1f, 0.04f),
		
		//Shotguns ========================================================
		new GunInfo(R.drawable.icon_shotgun, R.string.item129_benelli_m3_super90, categoryNames[1], "Benelli M3 Super90"
				,0.0f, 0.45f, 0.1f, 8, 5, 2, false, 2f, 0.14f, 0.04f),
				
		new GunInfo(R.drawable.icon_shotgun2, R.string.item225_w1200, categoryNames[1], "W1200"
				,0.0f, 0.35f, 0.07f, 7, 5, 2, false, 2f, 0.14f, 0.04f),
				
		new GunInfo(R.drawable.icon_shotgun3, R.string.item215_franchi_spas_12, categoryNames[1], "Franchi SPAS-12"
				,0.0f, 0.35f, 0.37f, 8, 5, 2, false, 2f, 0.05f, 0.008f),
		
		new GunInfo(R.drawable.icon_shotgun4, R.string.item112_aa12, categoryNames[1], "AA-12"
				,0.0f, 0.35f, 0.2f, 12, 5, 2, true, 2f, 0.05f, 0.008f),
		
		new GunInfo(R.drawable.icon_shotgun5, R.string.item139_browning_takedown_22lr_shotgun, categoryNames[1], "Browning Takedown .22 LR"
				,0.0f, 0.35f, 0.1f, 7, 5, 2, false, 2f, 0.14f, 0.04f),
		
		new GunInfo(R.drawable.icon_remington870, R.string.item203_remington_870, categoryNames[1], "Remington 870"
				,0.0f, 0.35f, 0.05f, 12, 5, 2, false, 2f, 0.14f, 0.04f),
		
		new GunInfo(R.drawable.icon_kel_tec_ksg, R.string.item167_kel_tec_ksg, categoryNames[1], "Kel-Tec KSG"
				,0.0f, 0.35f, 0.05f, 13, 5, 2, false, 2f, 0.14f, 0.04f),
		
		//Sub-machine guns =================================================
		new GunInfo(R.drawable.icon_mp5navy, R.string.item190_hkmp5_navy, categoryNames[2], "H&K Mp5 Navy"
				,0.0f, 0.25f, 0.18f, 30, 4, 2, true, 2f, 0.045f, 0.04f),
				
		new GunInfo(R.drawable.icon_steyrtmp, R.string.item218_steyr_tactical_machine_pistol, categoryNames[2], "Steyr Tactical Machine Pistol"
				,0.0f, 0.25f, 0.0f, 30, 3, 1, true, 2f, 0.037f, 0.04f),
				
		new GunInfo(R.drawable.icon_fnp90, R.string.item151_fnp90, categoryNames[2], "FN P90"
				,0.0f, 0.25f, 0.39f, 50, 3, 1, true, 2f, 0.0375f, 0.04f),
				
		new GunInfo(R.drawable.icon_ingram, R.string.item161_ingram_mac_10, categoryNames[2], "Ingram MAC-10"
				,0.0f, 0.2f, 0.15f, 30, 3, 1, true, 2f, 0.1f, 0.04f),
				
		new GunInfo(R.drawable.icon_mp40, R.string.item188_mp_40, categoryNames[2], "MP 40"
				,0.0f, 0.2f, 0.05f, 32, 3, 1, true, 2f, 0.0185f, 0.01f),
				
		new GunInfo(R.drawable.icon_ump45, R.string.item222_hk_ump45, categoryNames[2], "H&K UMP45"
				,0.0f, 0.2f, 0.16f, 25, 4, 2, true, 2f, 0.025f, 0.0001f),
				
		new GunInfo(R.drawable.icon_thompson, R.string.item221_thompson_m1a1, categoryNames[2], "Thompson M1A1"
				,0.0f, 0.2f, 0.01f, 25, 4, 2, true, 1.5f, 0.02f, 0.01f),
				
		new GunInfo(R.drawable.icon_mp7a1, R.string.item191_hk_mp7a1, categoryNames[2], "H&K MP7A1"
				,0.0f, 0.2f, 0.25f, 40, 3, 1, true, 1.5f, 0.02f, 0.01f),
				
		new GunInfo(R.drawable.icon_ppsh_41, R.string.item198_ppsh_41, categoryNames[2], "PPSh-41"
				,0.0f, 0.50f, -0.05f, 71, 4, 2, true, 1.5f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_mp9, R.string.item192_bt_mp9, categoryNames[2], "B&T MP9"
				,0.0f, 0.25f, 0.02f, 30, 4, 2, true, 1.5f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_uzi, R.string.item224_uzi, categoryNames[2], "UZI"
				,0.0f, 0.25f, 0.12f, 25, 4, 2, true, 1.5f, 0.0515f, 0.0026f),
				
		//Assault Rifles ===================================================
		new GunInfo(R.drawable.weapon, R.string.item116_ak_47, categoryNames[3], "AK-47"
				,0.0f, 0.20f, 0.12f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837515, R.string.item153_hk_g36c, categoryNames[3], "H&K G36C"
				,0.0f, 0.20f, 0.21f, 30, 3, 1, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837516, R.string.item155_gewehr_43, categoryNames[3], "Gewehr 43"
				,0.0f, 0.30f, 0.12f, 10, 6, 3, true, 1.5f, 0.074f, 0.0026f),
				
		new GunInfo(2130837513, R.string.item148_famas_f1, categoryNames[3], "Famas F1"
				,0.0f, 0.20f, 0.3f, 25, 3, 1, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837521, R.string.item172_m16, categoryNames[3], "M16"
				,0.0f, 0.20f, 0.21f, 30, 3, 1, true, 3f, 0.1f, 0.0026f),
				
		new GunInfo(2130837514, R.string.item152_fn_fs2000_civilian_model, categoryNames[3], "FN FS2000 Civilian Model"
				,0.0f, 0.20f, 0.23f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_siggsg542, R.string.item213_sig_sg_552_commando, categoryNames[3], "Sig SG-552 Commando"
				,0.0f, 0.2f, 0.35f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837524, R.string.item178_colt_m4a1_carbine, categoryNames[3], "Colt M4A1 Carbine"
				,0.0f, 0.2f, 0.18f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837510, R.string.item121_steyr_aug, categoryNames[3], "Steyr Aug"
				,0.0f, 0.20f, 0.23f, 30, 4, 2, true, 3f, 0.073f, 0.0024f),
				
		new GunInfo(2130837517, R.string.item160_heckler_koch_hk416, categoryNames[3], "Heckler & Koch HK416"
				,0.0f, 0.25f, 0.29f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837531, R.string.item220_tar21, categoryNames[3], "Tar 21"
				,0.0f, 0.25f, 0.29f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837519, R.string.item168_l85a1, categoryNames[3], "L85A1"
				,0.0f, 0.25f, 0.29f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837509, R.string.item118_ar15_a3, categoryNames[3], "AR15 A3"
				,0.0f, 0.25f, 0.2f, 20, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837508, R.string.item117_ak74, categoryNames[3], "AK-74"
				,0.0f, 0.2f, 0.14f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_xm8, R.string.item228_xm8, categoryNames[3], "XM8"
				,0.0f, 0.2f, 0.28f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837530, R.string.item219_sturmgewehr_44, categoryNames[3], "StG 44"
				,0.0f, 0.2f, 0.2f, 30, 4, 2, true, 2f, 0.0515f, 0.0026f),
				
		new GunInfo(2130837525, R.string.item186_micro_galil, categoryNames[3], "Micro Galil"
				,0.0f, 0.2f, 0.17f, 35, 4, 2, true, 1.5f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_k2, R.string.item163_k2, categoryNames[3], "K2"
				,0.0f, 0.2f, 0.32f, 30, 4, 2, true, 1.5f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_scar, R.string.item210_fn_scar_heavy, categoryNames[3], "FN Scar Heavy"
				,0.0f, 0.2f, 0.35f, 20, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
				
		new GunInfo(R.drawable.icon_m14, R.string.item171_m14, categoryNames[3], "M14"
				,0.0f, 0.25f, 0.1f, 20, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(R.drawable.icon_m1_garand, R.string.item175_m1_garand, categoryNames[3], "M1 Garand"
				,0.0f, 0.30f, 0.02f, 10, 3, 1, false, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(2130837527, R.string.item204_remington_r5, categoryNames[3], "Remington R5"
				,0.0f, 0.30f, 0.12f, 30, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(2130837506, R.string.item115_ak_12, categoryNames[3], "AK-12"
				,0.0f, 0.30f, 0.12f, 30, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(2130837511, R.string.item140_c7a2, categoryNames[3], "C7A2"
				,0.0f, 0.30f, 0.2f, 30, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(R.drawable.icon_acr, R.string.item113_acr, categoryNames[3], "ACR"
				,0.0f, 0.30f, 0.12f, 30, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(R.drawable.icon_fnfal, R.string.item147_fnfal, categoryNames[3], "FN FAL"
				,0.0f, 0.30f, 0.09f, 20, 3, 1, false, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(2130837505, R.string.item114_ak_971, categoryNames[3], "AEK 971"
				,0.0f, 0.30f, 0.12f, 30, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
		
		new GunInfo(R.drawable.icon_qbz02, R.string.item200_qbz_95, categoryNames[3], "QBZ 95"
				,0.0f, 0.20f, 0.35f, 30, 3, 1, true, 1.5f, 0.0515f, 0.0026f),
				
		//Sniper Rifles ====================================================
		new GunInfo(2130837749, R.string.item122_ai_arctic_warfare_magnum, categoryNames[4], "AI Arctic Warfare/Magnum"
				,0.0f, 0.20f, 0.27f, 10, 10, 4, false, 2f, 0.12f, 0.0081f),
				
		new GunInfo(2130837751, R.string.item128_barrett_m82, categoryNames[4], "Barrett M82"
				,0.0f, 0.30f, 0.15f, 10, 10, 4, false, 3f, 0.042f, 0.0081f),
				
		new GunInfo(R.drawable.icon_steyr, R.string.item211_steyr_scout, categoryNames[4], "Steyr Scout"
				,0.0f, 0.20f, 0.23f, 10, 9, 4, false, 1f, 0.07f, 0.0081f),
				
		new GunInfo(R.drawable.icon_rifle, R.string.item201_r700, categoryNames[4], "R700"
				,0.0f, 0.25f, 0.29f, 10, 11, 5, false, 2f, 0.22f, 0.0081f),
		
		new GunInfo(R.drawable.icon_hkg36, R.string.item154_hk_g3_sg1_sniper_rifle, categoryNames[4], "H&K G3/SG-1 Sniper Rifle"
				,0.0f, 0.20f, 0.34f, 20, 9, 4, false, 2f, 0.12f, 0.0081f),
		
		new GunInfo(R.drawable.icon_sig, R.string.item212_sig_sg_550_sniper, categoryNames[4], "Sig SG-550 Sniper"
				,0.0f, 0.20f, 0.23f, 30, 7, 3, false, 2f, 0.05f, 0.0081f),
		
		new GunInfo(R.drawable.icon_m200, R.string.item141_cheytac_m200, categoryNames[4], "CheyTac M200 Intervention"
				,0.0f, 0.25f, 0.28f, 7, 7, 3, false, 2f, 0.05f, 0.0081f),
		
		new GunInfo(R.drawable.icon_dragnov, R.string.item145_dragnov_sniper_rifle, categoryNames[4], "Dragnov Sniper Rifle"
				,0.0f, 0.20f, 0.29f, 10, 10, 4, false, 2f, 0.12f, 0.0081f),
		
		new GunInfo(R.drawable.icon_typem21, R.string.item176_m21_sniper_rifle, categoryNames[4], "M21 Sniper Rifle"
				,0.0f, 0.25f, 0.20f, 10, 7, 3, false, 2f, 0.05f, 0.0081f),
		
		new GunInfo(R.drawable.icon_pgm, R.string.item159_pgm_hecate_ii, categoryNames[4], "PGM Hecate II"
				,0.0f, 0.25f, 0.15f, 7, 7, 3, false, 2f, 0.05f, 0.0081f),
		
		new GunInfo(R.drawable.icon_wa2000, R.string.item226_walther_wa_2000, categoryNames[4], "Walther WA 2000"
				,0.0f, 0.25f, 0.25f, 6, 7, 3, false, 2f, 0.02f, 0.0081f),
		
		new GunInfo(R.drawable.icon_stoner, R.string.item217_stoner_rifle_25, categoryNames[4], "Stoner Rifle-25"
				,0.0f, 0.25f, 0.3f, 10, 10, 3, false, 2f, 0.12f, 0.0081f),
				
		new GunInfo(R.drawable.icon_ballista, R.string.item125_ballista, categoryNames[4], "Ballista"
				,0.0f, 0.25f, 0.3f, 8, 10, 3, false, 2f, 0.12f, 0.0081f),
		
		new GunInfo(R.drawable.icon_espringdsr50, R.string.item146_dsr50, categoryNames[4], "DSR-50"
				,0.0f, 0.35f, 0.2f, 10, 10, 3, false, 2f, 0.02f, 0.0081f),
		
		new GunInfo(R.drawable.icon_hkpsg1, R.string.item199_h_k_psg1, categoryNames[4], "H&K PSG1"
				,0.0f, 0.25f, 0.3f, 10, 10, 3, false, 2f, 0.12f, 0.0081f),
		
		//Machine Guns =====================================================
		new GunInfo(R.drawable.icon_m134, R.string.item170_m134_gatling, categoryNames[5], "M134 Gatling Gun"
				,0.0f, 0.4f, 0.35f, 100, 2, 1, true, 1.5f, 0.06f, 0.0026f),
		
		new GunInfo(2130837650, R.string.item177_fn_m_249_para, categoryNames[5], "FN M249 Para"
				,0.0f, 0.20f, 0.18f, 100, 2, 1, true, 2f, 0.007f, 0.0026f),
		
		new GunInfo(2130837652, R.string.item185_mg42, categoryNames[5], "MG42"
				,0.0f, 0.15f, 0.12f, 50, 2, 1, true, 2f, 0.007f, 0.0026f),
		
		new GunInfo(2130837651, R.string.item179_m60, categoryNames[5], "M60"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, 2f, 0.007f, 0.0026f),
		
		new GunInfo(2130837649, R.string.item173_browning_m1919, categoryNames[5], "Browning M1919"
				,0.0f, 0.30f, 0.1f, 100, 2, 1, true, 0.8f, 0.06f, 0.0026f),
		
		new GunInfo(R.drawable.icon_negev, R.string.item193_negev_ng7, categoryNames[5], "Negev NG7"
				,0.0f, 0.30f, 0.1f, 35, 2, 1, true, 0.8f, 0.01f, 0.0026f),
		
		//Rocket Launchers =================================================
		new GunInfo(R.drawable.icon_rpg7, R.string.item207_rpg_7, categoryNames[6], "RPG 7"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(R.drawable.icon_rpg29, R.string.item205_rpg_29, categoryNames[6], "RPG 29"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837721, R.string.item119_at_4, categoryNames[6], "AT 4"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837724, -1, categoryNames[6], "M72 LAW"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		//Misc Weapons =====================================================
		new GunInfo(2130837676, R.string.item119_at_4, categoryNames[7], "MK2 Grenade"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837669, R.string.item119_at_4, categoryNames[7], "Combat U.S.M.C Knife"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837678, R.string.item119_at_4, categoryNames[7], "Tactical Knife"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837655, R.string.item119_at_4, categoryNames[7], "Ballistic Knife"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837668, -1, categoryNames[7], "Combat Axe"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837673, R.string.item119_at_4, categoryNames[7], "M24 Grenade"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837664, R.string.item195_bt_delta_elite_paintball_gun, categoryNames[7], "BT Delta Elite Paintball Gun"
				,-0.015f, 0.20f, 0.12f, 100, 5, 1, true, -1f, -1f, -1f),
				
		new GunInfo(2130837658, -1, categoryNames[7], "Brown Bess"
				,-0.015f, 0.20f, 0.12f, 100, 2, 1, true, -1f, -1f, -1f),
		
		new GunInfo(2130837671, R.string.item197_walther_ppk, categoryNames[7], "Crossbow"
				,-0.005f, 0.30f, 0.02f, 8, 5, 3, false, 5f, 0.1f, 0.04f),
		
		new GunInfo(R.drawable.icon_flamethrower, R.string.item149_flamethrower, categoryNames[7], "Flamethrower"
				,-0.005f, 0.30f, 0.02f, 8, 1, 3, true, 5f, 0.1f, 0.04f),
		
		};
		
	/**
	 * Six string ids whose only use in this class is their count in getResourceCount. Adding or
	 * removing an id here changes that total.
	 */
	public static final int[] labelIds = new int[] {
		R.string.text_handguns,
		R.string.item262_taurus_model_66,
		R.string.text_submachine_guns,
		R.string.text_assault_rifles,
		R.string.text_sniper_rifles,
		R.string.text_machine_guns};

	/**
	 * Eighteen drawable ids, counted with labelIds by getResourceCount. Their order matters only
	 * to code that indexes this array by position.
	 */
	public static final int[] drawableIds = new int[] {
		R.drawable.menu2_list_bullet_bar,
		R.drawable.gunplay_bg8,
		R.drawable.pistol4,
		R.drawable.shotgun3,
		R.drawable.gun1,
		R.drawable.gun2,
		R.drawable.gun3,
		R.drawable.pistol3,
		R.drawable.pistol2,
		R.drawable.gunplay_player_normal,
		R.drawable.gunplay_player_shooting,
		R.drawable.gunplay_player_died,
		R.drawable.gunplay_take_cover,
		R.drawable.gunplay_continue,
		R.drawable.sniper1,
		R.drawable.sniper2,
		R.drawable.sniper3,
		R.drawable.aa12};
	
	/**
	 * Starts as an empty array rather than null, so code that reads its length or loops over it
	 * sees zero views instead of a NullPointerException. The field is neither final nor private,
	 * so other code can replace the whole array, and every reader then sees the new one.
	 */
	public static GunPlayBaseView[] views = new GunPlayBaseView[0];
	
	/**
	 * Counts only the two resource-id tables. The weapon catalog and the category names are not
	 * included.
	 */
	public static int getResourceCount()
	{
		// With the tables as declared this gives 18 + 6 = 24.
		return drawableIds.length + labelIds.length;
	}
	
	// falls back to the first gun when the given one is not in the list
	private static final int indexOfGun(GunInfo gi)
	{
		// Compares with == rather than equals, so only the exact objects held in gunInfos are
		// found. A GunInfo built elsewhere with identical arguments, or null, falls through to the
		// default.
		for ( int i = 0; i < gunInfos.length; i++ )
			if ( gi == gunInfos[i] )
				return i;
		// Because a miss also yields 0, a caller cannot tell a miss from a real hit on the first
		// entry, the Desert Eagle.
		return 0;
	}
	
	/**
	 * Looks up a weapon by the value of its resourceId field, in contrast to the index-based
	 * methods below that work by array position.
	 */
	public static final GunInfo findGunByIconId(int iconId)
	{
		// A linear scan over all 101 entries in array order. If two entries share a resourceId,
		// the earlier one, which sits in the lower category, is returned.
		for ( int i = 0; i < gunInfos.length; i++ )
			if ( gunInfos[i].resourceId == iconId )
				return gunInfos[i];
		// Returns null when nothing matches, unlike indexOfGun, which falls back to 0. Callers
		// must check for null before using the result.
		return null;
	}
	
	/**
	 * Reverses putGunInfoIndex. The Intent must not be null, because getIntExtra is called on it
	 * directly.
	 */
	public static final GunInfo getGunInfo(Intent src)
	{
		// The key literal is repeated in all three Intent methods and must stay identical in each,
		// or the value written by one will not be found by the others. When the extra is absent
		// the default 0 selects the first handgun.
		int idx = src.getIntExtra("com.belratec.simulatedgun.Key_GunInfoIndex", 0);
		// The index is used without a range check. Any value outside 0–100, for example a stale
		// index from before an entry was removed, makes the array access throw
		// ArrayIndexOutOfBoundsException. For example, an Intent written with 20 returns
		// gunInfos[20], the Benelli M3 Super90.
		return gunInfos[idx];
	}
	
	/**
	 * Forwards the weapon choice from an incoming Intent to an outgoing one, so a screen can hand
	 * the selection on without resolving it to a GunInfo first.
	 */
	public static final void copyGunInfoIndex(Intent src, Intent dest)
	{
		// If src has no such extra, dest receives an explicit 0. The next reader then gets index 0
		// whether the value was missing or truly 0.
		dest.putExtra("com.belratec.simulatedgun.Key_GunInfoIndex", src.getIntExtra("com.belratec.simulatedgun.Key_GunInfoIndex", 0));
	}
	
	/**
	 * Stores the GunInfo's array position rather than the object itself, so only the int crosses
	 * screens and getGunInfo resolves it back to the shared instance.
	 */
	public static final void putGunInfoIndex(GunInfo gi, Intent dest)
	{
		// Passing a catalog object such as gunInfos[66], the AI Arctic Warfare, stores 66. Passing
		// a GunInfo not in the catalog stores 0 through the fallback in indexOfGun, so the
		// receiver silently gets the first handgun instead of an error.
		dest.putExtra("com.belratec.simulatedgun.Key_GunInfoIndex", indexOfGun(gi));
	}
}
