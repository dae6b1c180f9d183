/*
 * Shows a grid of labelled sound buttons and lets the user share a sound or install it as the
 * ringtone, notification or alarm tone. Entry i of items labels a button and names the saved file,
 * and entry i of soundfiles is the raw audio behind it, so the two arrays must stay aligned. A tap
 * goes through CustomGridAdapter to the hosting MainActivity. A long press stores the index in
 * position and offers Share or Set as tone. Both choices copy the raw resource into one fixed
 * folder on external storage; sharing adds an .mp3 name and sends a FileProvider URI, while the
 * tone path leaves the label bare and lets setTone register it in MediaStore.
 */
package com.oblatra.yourappname.tabs;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.oblatra.yourappname.MainActivity;
import com.oblatra.yourappname.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fragment that owns the grid. The long-press state in position is kept on the instance because
 * the tone dialog finishes after the first dialog's listener has returned.
 */
public class Tab1 extends Fragment {

    /**
     * Each label is the button text, the saved file's name and the MediaStore title, all for the
     * clip at the same index in soundfiles. Two equal labels would write to the same file, and a
     * label containing '/' would point into a subfolder that savefile never creates.
     */
    public String[] items = {"sniper","you look like the kinda guy who could use somethin blown up","i love it when that happens","you show em roadhog","hold still","time is money friends and were almost flat broke attack","anyone want some bbq","ill be on me best behavior","now thats the holiday spirit","i would kill for some boba milk tea half sweet","looks like they were just playing dead","cheers mate","enemy teams all out","electrifying","fire in the hole","removed blehh robots youre tellin me i cant blow up these scrap heaps","this place makes me sick","hands off the merchandise","its a perfect day for some mayhem","sure","ya dipstick","i can always count on you mate","that mustve been a real shock","im taking the objective","enemy turret just blew up","bombs away","dont suppose youd like to trade fists i mean","and they said i was the mad one","stepped in it","piece of junk","no no no theyre moving the payload stop them","and on that bombshell","removed can you do a flat white no how bout i flatten the place","we need to pump the brakes on the payload","and ill cook em","you wont get rid of me","i need healing 2","removed tire blew up","theyre taking the point time to blow it them up i meant them","smile","everyone out of the pool","i won i won whatd i win","brrrrr its a little cold","my genius is finally recognized","i need healing","finders keepers","join up with me","merry christmas","why so serious","stop me if youve heard this one before","ladies and gentlemen my latest creation","gotcha","back for more","thats why im payin you that 25 share","ohoho thisll be good","happy halloween","well thats a fine how do you do","start the victory timer it wont be long now","im ready for some fun in the sun","theres a bouncer","early bird gets the worm","much better","im unstoppable","and they said id never amount to anything","grggh respawn","the hunter lays a trap for his prey","happy birthday","cheers mate the cavalrys here","too right","holy dooley","everything is going up in flames","baby im a firework","i knew there was a reason","thats what happens when you cross junkrat and roadhog","im getting the feeling they have a shield generator","rise and shine","surprise","removed i could use a cuppa to help settle my nerves hah","rest in pieces","home sweet home","dont forget your sunscreen suns terrible for your skin","now were talking","mei no good bully","removed junkrats here","mei look somewhere else","ladies and gentlemen start your engines","damn it","bit of an agricultural shot","remember remember what the heck was i saying again","gday","mine mine mine this is my point","here comes a beamer","hard to just sit around","bots into the light","i give it a ten","im on fire more than usual","look at one of those bombs","treasure secured trolley loaded theyll never suspect a thing","stay outta the kitchen","now thats what i call an explosion","that must have hurt","humming","point belongs to us ya dingus","dont you come the raw prawn with me","maybe we could work something out mate","back to the scrapheap","watch your step","roadhog ill hook em","man o the match","roadhog mako","i give it a three","you hook em","out of my face you drongo","something tells me this movies gonna bomb","i hate to break this to everyone but if were here to blow up the bots someones beaten us to it","we dont have all day move the payload","revenge is a dish best served flaming hot","joke ol pigface","its the little things","youll like this one","someone better get a firey cause im on a roll","the points under attack lets give them something to think about","okay","theres no one to stop me now","theyve got a teleporter somewhere","try not to get us killed out there","takes a lickin keeps on tickin","im on a roll geddit","thats a yorker","this place is a bit posh for me","ho ho ho ho nanoboosted","im aliiiive","kaboom","ladies and gentlemen he working on a century","tracer over my dead body","tracer thats my line","sniff brings a tear to my eye","junkrats come to the crease","fire not good","hey whered you go","dipstick","the point is mine","enemy teleporter scrapped","get cold just looking at ya","wow look at this my hats off to the architect of this fantastic destruction","just taking five","blow it up again2","cmon cmon cmon i hate waiting","hey im the only one who gets to kill the big lug","payloads moving out all aboard","junkrat this place is the worst","youre blowing up","be an atheist","gday mate","jamison fawkes minister of engineering has a certain ring to it","now were cookin w gas","this bombs for you","thats cold","time to churn the waters","all patched up","lets keep this payload rolling","removed he looks familiar hey thats me","stole crown jewels","guess we know whos really on top","blow it up again1","still treading water","hole in one","found their teleporter time to blow it up","nonono the payloads stopped","misfits and freaks","removed im blowing up","shiny","junkrat its not the chancellor but the price is right","me old tunnel","god save the king","rip tire ready to roll","id kill for some mittens","here we go","new years resolution","brings tears to me eyes","tick tock tick tock tick tock","party time","enemy teams been wiped out","fire usually would not be a good thing","just look at this thing","i love my job","thanks mate","now that was beautiful","got you with the googly","might be going wide","whys the payload stopped","thats a good spot","doomfist id have gotten my fist sooner if it wasnt for those meddling kids","good morning","roadhog hey stay out of trouble","im on fire giggles","everyone stop the payload","tick tock tick tock were gonna win","thank you thank you","gday cobber","roadhog do you ever shut up","its alive its alive","one last time we take this innocent pile of ill gotten treasure to the scrap yard","dont move","removed todays a good day for some mayhem","how about a daisycutter","weve got this just hold on a little longer","junkrat primed and ready","leg before wicket","im still kicking","removed all that hard work","never liked going to the doctor","removed what if we just kept this for ourselves","ive got a leg up on the competition really just one","moving the payload clear a path","surfs up ah whoaaa","perfect","now whos got the ashes","giggles 13015","enemy turret up ahead","ive been all around the world and theres nowhere that compares to home","theres no place like home","hanzo where did you hide your treasure","youre a real lifesaver","cannonball","gong xi fa cai","find the teleporter","come out and play","ta","go on give it a shake","removed every once in a while you get a dud","coming up explodey","oops dropped something","so were delivering a bomb to scrap some bots and im getting paid for it my kind of job","ill just leave this here","junkrat freedom fighter","comic relief","the enemy teams down for the count","have a nice day","brrring","treasure s sure i dont know what youre talking about","you think theres something worth stealing","lets say we forget about all this and go to the beach instead any takers anyone no","just how i drew it up","get ready for a shock"};
    /**
     * Raw resource ids, index-aligned with items. getCount uses items.length, so this array needs
     * at least that many entries in the same order, or savefile reads past its end or copies the
     * wrong clip. It is static, so every instance of the fragment shares it.
     */
    public static int[] soundfiles = {R.raw.sniper,R.raw.you_look_like_the_kinda_guy_who_could_use_somethin_blown_up,R.raw.i_love_it_when_that_happens,R.raw.you_show_em_roadhog,R.raw.hold_still,R.raw.time_is_money_friends_and_were_almost_flat_broke_attack,R.raw.anyone_want_some_bbq,R.raw.ill_be_on_me_best_behavior,R.raw.now_thats_the_holiday_spirit,R.raw.i_would_kill_for_some_boba_milk_tea_half_sweet,R.raw.looks_like_they_were_just_playing_dead,R.raw.cheers_mate,R.raw.enemy_teams_all_out,R.raw.electrifying,R.raw.fire_in_the_hole,R.raw.removed_blehh_robots_youre_tellin_me_i_cant_blow_up_these_scrap_heaps,R.raw.this_place_makes_me_sick,R.raw.hands_off_the_merchandise,R.raw.its_a_perfect_day_for_some_mayhem,R.raw.sure,R.raw.ya_dipstick,R.raw.i_can_always_count_on_you_mate,R.raw.that_mustve_been_a_real_shock,R.raw.im_taking_the_objective,R.raw.enemy_turret_just_blew_up,R.raw.bombs_away,R.raw.dont_suppose_youd_like_to_trade_fists_i_mean,R.raw.and_they_said_i_was_the_mad_one,R.raw.stepped_in_it,R.raw.piece_of_junk,R.raw.no_no_no_theyre_moving_the_payload_stop_them,R.raw.and_on_that_bombshell,R.raw.removed_can_you_do_a_flat_white_no_how_bout_i_flatten_the_place,R.raw.we_need_to_pump_the_brakes_on_the_payload,R.raw.and_ill_cook_em,R.raw.you_wont_get_rid_of_me,R.raw.i_need_healing_2,R.raw.removed_tire_blew_up,R.raw.theyre_taking_the_point_time_to_blow_it_them_up_i_meant_them,R.raw.smile,R.raw.everyone_out_of_the_pool,R.raw.i_won_i_won_whatd_i_win,R.raw.brrrrr_its_a_little_cold,R.raw.my_genius_is_finally_recognized,R.raw.i_need_healing,R.raw.finders_keepers,R.raw.join_up_with_me,R.raw.merry_christmas,R.raw.why_so_serious,R.raw.stop_me_if_youve_heard_this_one_before,R.raw.ladies_and_gentlemen_my_latest_creation,R.raw.gotcha,R.raw.back_for_more,R.raw.thats_why_im_payin_you_that_25_share,R.raw.ohoho_thisll_be_good,R.raw.happy_halloween,R.raw.well_thats_a_fine_how_do_you_do,R.raw.start_the_victory_timer_it_wont_be_long_now,R.raw.im_ready_for_some_fun_in_the_sun,R.raw.theres_a_bouncer,R.raw.early_bird_gets_the_worm,R.raw.much_better,R.raw.im_unstoppable,R.raw.and_they_said_id_never_amount_to_anything,R.raw.grggh_respawn,R.raw.the_hunter_lays_a_trap_for_his_prey,R.raw.happy_birthday,R.raw.cheers_mate_the_cavalrys_here,R.raw.too_right,R.raw.holy_dooley,R.raw.everything_is_going_up_in_flames,R.raw.baby_im_a_firework,R.raw.i_knew_there_was_a_reason,R.raw.thats_what_happens_when_you_cross_junkrat_and_roadhog,R.raw.im_getting_the_feeling_they_have_a_shield_generator,R.raw.rise_and_shine,R.raw.surprise,R.raw.removed_i_could_use_a_cuppa_to_help_settle_my_nerves_hah,R.raw.rest_in_pieces,R.raw.home_sweet_home,R.raw.dont_forget_your_sunscreen_suns_terrible_for_your_skin,R.raw.now_were_talking,R.raw.mei_no_good_bully,R.raw.removed_junkrats_here,R.raw.mei_look_somewhere_else,R.raw.ladies_and_gentlemen_start_your_engines,R.raw.damn_it,R.raw.bit_of_an_agricultural_shot,R.raw.remember_remember_what_the_heck_was_i_saying_again,R.raw.gday,R.raw.mine_mine_mine_this_is_my_point,R.raw.here_comes_a_beamer,R.raw.hard_to_just_sit_around,R.raw.bots_into_the_light,R.raw.i_give_it_a_ten,R.raw.im_on_fire_more_than_usual,R.raw.look_at_one_of_those_bombs,R.raw.treasure_secured_trolley_loaded_theyll_never_suspect_a_thing,R.raw.stay_outta_the_kitchen,R.raw.now_thats_what_i_call_an_explosion,R.raw.that_must_have_hurt,R.raw.humming,R.raw.point_belongs_to_us_ya_dingus,R.raw.dont_you_come_the_raw_prawn_with_me,R.raw.maybe_we_could_work_something_out_mate,R.raw.back_to_the_scrapheap,R.raw.watch_your_step,R.raw.roadhog_ill_hook_em,R.raw.man_o_the_match,R.raw.roadhog_mako,R.raw.i_give_it_a_three,R.raw.you_hook_em,R.raw.out_of_my_face_you_drongo,R.raw.something_tells_me_this_movies_gonna_bomb,R.raw.i_hate_to_break_this_to_everyone_but_if_were_here_to_blow_up_the_bots_someones_beaten_us_to_it,R.raw.we_dont_have_all_day_move_the_payload,R.raw.revenge_is_a_dish_best_served_flaming_hot,R.raw.joke_ol_pigface,R.raw.its_the_little_things,R.raw.youll_like_this_one,R.raw.someone_better_get_a_firey_cause_im_on_a_roll,R.raw.the_points_under_attack_lets_give_them_something_to_think_about,R.raw.okay,R.raw.theres_no_one_to_stop_me_now,R.raw.theyve_got_a_teleporter_somewhere,R.raw.try_not_to_get_us_killed_out_there,R.raw.takes_a_lickin_keeps_on_tickin,R.raw.im_on_a_roll_geddit,R.raw.thats_a_yorker,R.raw.this_place_is_a_bit_posh_for_me,R.raw.ho_ho_ho_ho_nanoboosted,R.raw.im_aliiiive,R.raw.kaboom,R.raw.ladies_and_gentlemen_he_working_on_a_century,R.raw.tracer_over_my_dead_body,R.raw.tracer_thats_my_line,R.raw.sniff_brings_a_tear_to_my_eye,R.raw.junkrats_come_to_the_crease,R.raw.fire_not_good,R.raw.hey_whered_you_go,R.raw.dipstick,R.raw.the_point_is_mine,R.raw.enemy_teleporter_scrapped,R.raw.get_cold_just_looking_at_ya,R.raw.wow_look_at_this_my_hats_off_to_the_architect_of_this_fantastic_destruction,R.raw.just_taking_five,R.raw.blow_it_up_again2,R.raw.cmon_cmon_cmon_i_hate_waiting,R.raw.hey_im_the_only_one_who_gets_to_kill_the_big_lug,R.raw.payloads_moving_out_all_aboard,R.raw.junkrat_this_place_is_the_worst,R.raw.youre_blowing_up,R.raw.be_an_atheist,R.raw.gday_mate,R.raw.jamison_fawkes_minister_of_engineering_has_a_certain_ring_to_it,R.raw.now_were_cookin_w_gas,R.raw.this_bombs_for_you,R.raw.thats_cold,R.raw.time_to_churn_the_waters,R.raw.all_patched_up,R.raw.lets_keep_this_payload_rolling,R.raw.removed_he_looks_familiar_hey_thats_me,R.raw.stole_crown_jewels,R.raw.guess_we_know_whos_really_on_top,R.raw.blow_it_up_again1,R.raw.still_treading_water,R.raw.hole_in_one,R.raw.found_their_teleporter_time_to_blow_it_up,R.raw.nonono_the_payloads_stopped,R.raw.misfits_and_freaks,R.raw.removed_im_blowing_up,R.raw.shiny,R.raw.junkrat_its_not_the_chancellor_but_the_price_is_right,R.raw.me_old_tunnel,R.raw.god_save_the_king,R.raw.rip_tire_ready_to_roll,R.raw.id_kill_for_some_mittens,R.raw.here_we_go,R.raw.new_years_resolution,R.raw.brings_tears_to_me_eyes,R.raw.tick_tock_tick_tock_tick_tock,R.raw.party_time,R.raw.enemy_teams_been_wiped_out,R.raw.fire_usually_would_not_be_a_good_thing,R.raw.just_look_at_this_thing,R.raw.i_love_my_job,R.raw.thanks_mate,R.raw.now_that_was_beautiful,R.raw.got_you_with_the_googly,R.raw.might_be_going_wide,R.raw.whys_the_payload_stopped,R.raw.thats_a_good_spot,R.raw.doomfist_id_have_gotten_my_fist_sooner_if_it_wasnt_for_those_meddling_kids,R.raw.good_morning,R.raw.roadhog_hey_stay_out_of_trouble,R.raw.im_on_fire_giggles,R.raw.everyone_stop_the_payload,R.raw.tick_tock_tick_tock_were_gonna_win,R.raw.thank_you_thank_you,R.raw.gday_cobber,R.raw.roadhog_do_you_ever_shut_up,R.raw.its_alive_its_alive,R.raw.one_last_time_we_take_this_innocent_pile_of_ill_gotten_treasure_to_the_scrap_yard,R.raw.dont_move,R.raw.removed_todays_a_good_day_for_some_mayhem,R.raw.how_about_a_daisycutter,R.raw.weve_got_this_just_hold_on_a_little_longer,R.raw.junkrat_primed_and_ready,R.raw.leg_before_wicket,R.raw.im_still_kicking,R.raw.removed_all_that_hard_work,R.raw.never_liked_going_to_the_doctor,R.raw.removed_what_if_we_just_kept_this_for_ourselves,R.raw.ive_got_a_leg_up_on_the_competition_really_just_one,R.raw.moving_the_payload_clear_a_path,R.raw.surfs_up_ah_whoaaa,R.raw.perfect,R.raw.now_whos_got_the_ashes,R.raw.giggles_13015,R.raw.enemy_turret_up_ahead,R.raw.ive_been_all_around_the_world_and_theres_nowhere_that_compares_to_home,R.raw.theres_no_place_like_home,R.raw.hanzo_where_did_you_hide_your_treasure,R.raw.youre_a_real_lifesaver,R.raw.cannonball,R.raw.gong_xi_fa_cai,R.raw.find_the_teleporter,R.raw.come_out_and_play,R.raw.ta,R.raw.go_on_give_it_a_shake,R.raw.removed_every_once_in_a_while_you_get_a_dud,R.raw.coming_up_explodey,R.raw.oops_dropped_something,R.raw.so_were_delivering_a_bomb_to_scrap_some_bots_and_im_getting_paid_for_it_my_kind_of_job,R.raw.ill_just_leave_this_here,R.raw.junkrat_freedom_fighter,R.raw.comic_relief,R.raw.the_enemy_teams_down_for_the_count,R.raw.have_a_nice_day,R.raw.brrring,R.raw.treasure_s_sure_i_dont_know_what_youre_talking_about,R.raw.you_think_theres_something_worth_stealing,R.raw.lets_say_we_forget_about_all_this_and_go_to_the_beach_instead_any_takers_anyone_no,R.raw.just_how_i_drew_it_up,R.raw.get_ready_for_a_shock};
    GridView myGridView;
    /**
     * Folder that setTone reads from; onCreateView builds it from the same root and folder name
     * that savefile uses.
     */
    File directory;
    /**
     * Index of the last long-pressed item. savefile takes the file name from it and setTone reads
     * it later from the second dialog, so it must be set before either runs.
     */
    int position;
    /**
     * Anchor view for the Snackbar in requestPermissions.
     */
    View layout;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching it here as well would add it twice.
        View v = inflater.inflate(R.layout.tab1_layout, container, false);

        layout = v.findViewById(R.id.tab1);
        File path = Environment.getExternalStorageDirectory();
        final String storagePath = path.getAbsolutePath();
        // This only builds the path and does not create the folder; savefile calls mkdirs before
        // writing into it.
        directory = new File(storagePath + "/2131623995/");


        myGridView = v.findViewById(R.id.tabOneGridView);

        // The adapter gets this same array, so button i always shows items[i] and the index it
        // reports matches soundfiles.
        myGridView.setAdapter(new CustomGridAdapter(getActivity(), items));

        myGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {

                // Saved for savefile's file name and for setTone, which runs from a later dialog
                // after pos is out of reach.
                position = pos;

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
                // The order of these two labels sets the value of which: 0 is share and 1 is set
                // as tone.
                builder.setItems(new CharSequence[]{getText(R.string.share_sound_title), getText(R.string.set_tone_as_title)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case 0:
                                // If storage permission is missing, this press only asks for it
                                // and nothing is shared. The answer goes to the activity, so the
                                // user must choose Share again once it is granted.
                                if (ContextCompat.checkSelfPermission(getContext(),
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            0);
                                } else {
                                    // Writes "<label>.mp3" synchronously before the intent is
                                    // built, so the URI below already points at a complete file.
                                    savefile(pos, true);
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    // Built from the same root, folder and name as savefile used
                                    // with share == true; a change to either place must be made in
                                    // both. The file is offered as a content URI that the receiving
                                    // app is allowed to read.
                                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory().toString() + "/2131623995/" + items[position] + ".mp3")));
                                    // Without this flag the chosen app could not open the content
                                    // URI from this app's FileProvider.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.setType("audio/mp3");
                                    // The chooser lets the user pick the receiving app each time.
                                    startActivity(Intent.createChooser(share, getText(R.string.share_sound_via)));
                                }

                                break;
                            case 1:
                                // The permission request and the settings Snackbar both wait for
                                // the user, so the checks just below see the state from before
                                // this press. On a first attempt with nothing granted, nothing
                                // else happens and the user has to pick the option again.
                                requestPermissions();
                                if (ContextCompat.checkSelfPermission(getContext(),
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    // From M on, changing default tones also needs the
                                    // write-settings grant checked by canWrite; below M there is
                                    // no runtime check to make.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.System.canWrite(getContext())) {
                                            // The dialog is shown first, but savefile runs right
                                            // away on this thread. The file is written before any
                                            // tap in the dialog can be handled, so setTone finds
                                            // it.
                                            buildalertdialog_withpermissions();
                                            savefile(pos, false);
                                        }
                                    } else {
                                        buildalertdialog_withpermissions();
                                        savefile(pos, false);
                                    }

                                }
                                break;
                        }

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press, so no click is also delivered for the
                // same press.
                return true;
            }
        });
        return v;
    }

    /**
     * Asks for two separate grants, and only on M and above. Storage goes through the runtime
     * permission dialog. Write-settings cannot be requested that way, so a Snackbar sends the user
     * to the system screen for it. Neither result comes back to this fragment.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        0);
            }

            // Checked whatever the storage answer is, so both prompts can be on screen at once.
            if (!Settings.System.canWrite(getContext())) {

                // LENGTH_INDEFINITE keeps the notice up until the user taps OK or dismisses it.
                Snackbar.make(layout, getText(R.string.notice_that_app_needs_access_to_settings), Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Context context = view.getContext();
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The "package:" URI opens the write-settings page of this app
                                // rather than the general list.
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                // Added because the intent may be started from a context that is
                                // not an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).show();
            }}}


    /**
     * Lets the user pick which default to replace and maps choice 0, 1 or 2 to setTone option 1, 2
     * or 3. The file must already be saved, which the set-as-tone branch does right after showing
     * this dialog.
     */
    public void buildalertdialog_withpermissions() {
        AlertDialog.Builder builder;
        // The Material dialog theme exists from Lollipop on; older devices get the Holo light
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        // The label order must match the cases below: ringtone is 0 and calls setTone(1),
        // notification is 1 and calls setTone(2), alarm is 2 and calls setTone(3).
        builder.setItems(new CharSequence[]{getText(R.string.ringtone_title), getText(R.string.notification_title), getText(R.string.alarm_title)},
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The toast only repeats the choice; it shows before setTone runs
                                // and does not report whether the change worked.
                                Toast.makeText(getContext(), getText(R.string.ringtone_title), Toast.LENGTH_SHORT).show();
                                setTone(1);

                                break;
                            case 1:
                                Toast.makeText(getContext(), getText(R.string.notification_title), Toast.LENGTH_SHORT).show();
                                setTone(2);

                                break;
                            case 2:
                                Toast.makeText(getContext(), getText(R.string.alarm_title), Toast.LENGTH_SHORT).show();
                                setTone(3);

                                break;
                        }
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies raw resource soundfiles[pos] into the fixed folder and names the file from
     * items[position]; both callers pass pos equal to position. With share true the name gets
     * ".mp3" for the FileProvider path; with false the bare label is used, which is the name
     * setTone looks up. An existing file of that name is overwritten.
     */
    public void savefile(int pos, boolean share) {

        File path = Environment.getExternalStorageDirectory();
        final String storagePath = path.getAbsolutePath();
        File mydir = new File(storagePath + "/2131623995/");
        // The result is ignored because mkdirs also returns false when the folder already exists.
        // If it truly could not be created, FileOutputStream throws and the catch below logs it.
        mydir.mkdirs();
        File file;
        if (share) {
            file = new File(mydir, items[position] + ".mp3");
        } else file = new File(mydir, items[position]);
        InputStream in = getResources().openRawResource(soundfiles[pos]);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The copy goes in 1024-byte chunks. For a 5000-byte clip, four reads return 1024
            // (4096 bytes), the fifth returns 904, and the sixth returns -1 and ends the loop.
            byte[] buff = new byte[1024];
            int len;

            // A read can return fewer bytes than the buffer holds, so only len bytes are written
            // each time.
            while ((len = in.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, len);
            }
            // On success both streams are closed here; the catch repeats the closing for the
            // failure path.
            in.close();
            out.close();

        } catch (IOException e) {
            // On failure the streams are closed and the caller continues, so a later share or
            // setTone may point at a missing or partial file.
            Log.e("Failed to save file: ", "###");
            // Closing is wrapped again because close can throw as well; that error is dropped so
            // the method still returns normally.
            try {
                in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Registers the bare-label file for items[position] in MediaStore and makes it the default for
     * option 1 (ringtone), 2 (notification) or 3 (alarm). Any other value sets none of the three
     * flags and changes no default. Errors are only logged, so the caller cannot tell whether it
     * worked.
     */
    public void setTone(int option) {
        // Has no ".mp3" suffix, matching what savefile writes when share is false.
        File k = new File(directory, items[position]);
        try {
            ContentValues values = new ContentValues();
            // DATA ties the new row to the file's path on disk; the delete below matches rows on
            // the same column.
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, items[position]);
            // Sets a generic audio MIME type for the row.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            switch (option) {
                case 1:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    break;
                case 2:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    break;
                case 3:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    break;
            }
            // Marked as not music so it is classed only as the chosen tone type.
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // Picks the MediaStore audio table that matches the path's storage volume, the
            // external table for a file under external storage.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            // Rows already tied to this path are removed first, so setting the same clip again
            // swaps the row for a new one instead of adding a duplicate.
            getContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
            // insert may return null; the default is then left as it was.
            Uri newUri = getContext().getContentResolver().insert(uri, values);
            // The default is set to the newly inserted row's URI, using the same option numbering
            // as the flags above.
            if (newUri != null) switch (option) {
                case 1:
                    RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                    break;
                case 2:
                    RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    break;
                case 3:
                    RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, newUri);
                    break;
            }
        } catch (Exception e) {
            // Every failure in the block, including a missing file or refused write-settings
            // access, ends here and is only logged.
            Log.e("Failed to save: ","######");
        }
    }

    /**
     * Shows one button per label and sends each tap to the hosting MainActivity with the button's
     * index. If the context is not a MainActivity, taps do nothing; long presses are handled by
     * the grid listener in onCreateView.
     */
    public class CustomGridAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;
        /**
         * Holds the same array the fragment passes in, so its indexes match soundfiles.
         */
        private String[] items;

        public CustomGridAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
            // The inflater comes from the given context, so inflated items follow that context's
            // theme.
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Sets how many buttons the grid shows; soundfiles must cover every one of these
            // indexes.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The id is the index itself, the same number the long-press listener gets as pos.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is reused as is; a new one is inflated only when the grid has none
            // to give.
            if (view == null) {
                view = inflater.inflate(R.layout.single_item, null);
            }


            Button btn = view.findViewById(R.id.button);
            // Text and listener are set on every call because a recycled view still carries the
            // ones from its previous position.
            btn.setText(items[position]);
            // The listener captures this call's position, so each button reports its own index
            // even after reuse.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a MainActivity receives the tap; with any other context the press is
                    // ignored.
                    if(context instanceof MainActivity){
                        ((MainActivity)context).TabOneItemClicked(position);
                    }
                }
            });
            return view;
        }
    }
}
