/*
 * Runs Chunky pre-generation of the overworld in the background while keeping gameplay load in
 * check. When Chunky is loaded, server start builds an in-memory Session from a JSON config file.
 * Then, once a second, tick() pauses, continues or starts a circular task by weighing that config,
 * a persisted State, tick time, heap use and an asynchronous disk scan. State lives in the
 * overworld's saved data and carries task geometry, completion and manual pause across restarts;
 * the Session is removed when the server stops. The /iwh pregen commands edit the config through
 * configure(), which saves the file before the live config changes and may pause running work.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.popcraft.chunky.Chunky;
import org.popcraft.chunky.ChunkyProvider;
import org.popcraft.chunky.api.ChunkyAPI;
import org.popcraft.chunky.platform.World;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class BackgroundChunks {
    /**
     * Chunky world id used for every task call and to filter progress events.
     */
    static final String WORLD = "minecraft:overworld";
    /**
     * Field defaults are the values written to a new file; config() rejects values outside its
     * checked ranges.
     */
    public static final class Config {
        public boolean enabled = true; public int radiusBlocks = 8192; public int startupDelaySeconds = 120;
        public int onlineWorkSeconds = 5; public int onlineRestSeconds = 25;
        public double pauseAboveMspt = 35.0, resumeBelowMspt = 25.0, heapPauseFraction = 0.85;
        public double minFreeDiskGiB = 8.0, maxWorldDiskGiB = 40.0;
    }
    public static final class State extends SavedData {
        /**
         * initialized means this mod started a task with the stored radius and centre x, z; absent
         * keys load as false or 0.
         */
        boolean initialized, complete, manualPause; int radius, x, z;
        static State load(CompoundTag t){State s=new State(); s.initialized=t.m_128471_("initialized"); s.complete=t.m_128471_("complete"); s.manualPause=t.m_128471_("manualPause"); s.radius=t.m_128451_("radius"); s.x=t.m_128451_("x"); s.z=t.m_128451_("z"); return s;}
        @Override public CompoundTag m_7176_(CompoundTag t){t.m_128379_("initialized",initialized); t.m_128379_("complete",complete); t.m_128379_("manualPause",manualPause); t.m_128405_("radius",radius); t.m_128405_("x",x); t.m_128405_("z",z); return t;}
    }
    /**
     * All times are System.nanoTime values; ownedRunning is true only while a task this mod
     * started or continued is meant to be running.
     */
    static final class Session { Config config; long started=System.nanoTime(), nextRun, runningSince, nextDiskCheck; boolean attached, ownedRunning, diskLow; String status="warming up"; double percent; CompletableFuture<long[]> diskScan; }
    static final Map<MinecraftServer,Session> SESSIONS=new WeakHashMap<>();
    /**
     * Loaded from, or newly created in, the overworld's data storage under a fixed name, so every
     * call shares one object.
     */
    static State state(MinecraftServer s){ return s.m_129783_().m_8895_().m_164861_(State::load,State::new,"iwh_background_chunks"); }
    /**
     * A missing file is created with defaults, while an unreadable or unparsable file throws and
     * aborts started().
     */
    static Config config(){Path p=FMLPaths.CONFIGDIR.get().resolve("alvaren-background-chunks.json"); Config c=new Config(); try{if(Files.exists(p)){try(BufferedReader r=Files.newBufferedReader(p)){c=new Gson().fromJson(r,Config.class);}} else Files.writeString(p,new GsonBuilder().setPrettyPrinting().create().toJson(c));}catch(Exception e){throw new IllegalStateException("Invalid background chunk configuration",e);}
        // resumeBelowMspt must be strictly below pauseAboveMspt, so 25 and 35 pass but 35 and 35
        // fail.
        if(c==null||c.radiusBlocks<128||c.radiusBlocks>8192||c.startupDelaySeconds<30||c.onlineWorkSeconds<1||c.onlineRestSeconds<5||c.resumeBelowMspt<1||c.resumeBelowMspt>=c.pauseAboveMspt||c.pauseAboveMspt>48||c.heapPauseFraction<.5||c.heapPauseFraction>.95||c.minFreeDiskGiB<1||c.maxWorldDiskGiB<4) throw new IllegalStateException("Unsafe background chunk configuration"); return c;}
    /**
     * Writes a sibling .tmp file first and then replaces the real file, atomically where the file
     * system supports it.
     */
    static void saveConfig(Config c) throws IOException{Path p=FMLPaths.CONFIGDIR.get().resolve("alvaren-background-chunks.json"), t=p.resolveSibling(p.getFileName()+".tmp"); Files.writeString(t,new GsonBuilder().setPrettyPrinting().create().toJson(c)); try{Files.move(t,p,StandardCopyOption.REPLACE_EXISTING,StandardCopyOption.ATOMIC_MOVE);}catch(AtomicMoveNotSupportedException e){Files.move(t,p,StandardCopyOption.REPLACE_EXISTING);}}
    /**
     * The Gson round trip edits a copy, so a failed save leaves the live config unchanged;
     * disabling or changing the radius pauses owned work at once.
     */
    static int configure(CommandSourceStack s, Consumer<Config> edit, String success){Session session=SESSIONS.get(s.m_81377_()); if(session==null){s.m_81352_(Component.m_237113_("Background generation is unavailable."));return 0;} Gson g=new Gson(); Config next=g.fromJson(g.toJson(session.config),Config.class); edit.accept(next); try{saveConfig(next);}catch(IOException e){s.m_81352_(Component.m_237113_("Could not save background configuration; no settings changed."));return 0;} session.config=next; boolean geometry=!next.enabled||state(s.m_81377_()).radius!=next.radiusBlocks; if(geometry)pause(s.m_81377_(),session,"reconfiguring"); s.m_288197_(()->Component.m_237113_(success+" Saved; no restart required. In-flight chunks may finish."),true);return 1;}
    /**
     * Chunky is paused only for a task this mod owns, and the next start waits one rest window,
     * for example 25 seconds; the status text changes in every case.
     */
    static void pause(MinecraftServer s,Session session,String reason){ if(session.ownedRunning){ChunkyProvider.get().getApi().pauseTask(WORLD); session.ownedRunning=false; session.nextRun=System.nanoTime()+session.config.onlineRestSeconds*1_000_000_000L;} session.status=reason; }
    /**
     * Without Chunky, or with the alvaren.worldTest property set, no session exists and every
     * later handler treats the feature as unavailable.
     */
    @SubscribeEvent public static void started(ServerStartedEvent e){ if(!ModList.get().isLoaded("chunky")||Boolean.getBoolean("alvaren.worldTest")) return; Session s=new Session(); s.config=config(); SESSIONS.put(e.getServer(),s); }
    /**
     * Acts only at the end of every 20th tick, about once a second at normal speed.
     */
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent e){ if(e.phase!=TickEvent.Phase.END) return; MinecraftServer server=e.getServer(); Session session=SESSIONS.get(server); if(session==null)return; if(server.m_129921_()%20!=0)return; Config c=session.config; State st=state(server); long now=System.nanoTime();
        // A complete circle of another radius (the file edited before a restart) goes on to the
        // radius change below.
        boolean done=st.complete&&st.radius==c.radiusBlocks; if(!c.enabled||st.manualPause||done){pause(server,session,done?"complete":"paused");return;}
        // Measured from Session creation, for example 120 seconds after server start.
        if(now-session.started<c.startupDelaySeconds*1_000_000_000L)return;
        Chunky chunky=ChunkyProvider.get(); ChunkyAPI api=chunky.getApi();
        // Attached once per session; each update is moved onto the server thread and ignored
        // unless this mod owns the running task.
        if(!session.attached){session.attached=true; api.onGenerationProgress(p->{if(p.world().equals(WORLD))server.execute(()->{if(!session.ownedRunning)return;session.percent=p.progress(); if(p.complete()){st.complete=true;st.m_77762_();session.status="complete";}});});}
        // Heap use is a fraction of the maximum, for example 3 GiB used of 4 GiB gives 0.75.
        double mspt=server.m_129903_(); Runtime rt=Runtime.getRuntime(); double heap=(double)(rt.totalMemory()-rt.freeMemory())/rt.maxMemory();
        // Measures free disk space and world size off the main thread, at most every five minutes.
        if(session.diskScan==null&&now>=session.nextDiskCheck){Path world=server.m_129843_(LevelResource.f_78182_); session.diskScan=CompletableFuture.supplyAsync(()->{try(var s=Files.walk(world)){long used=s.filter(p->Files.isRegularFile(p,LinkOption.NOFOLLOW_LINKS)).mapToLong(p->{try{return Files.size(p);}catch(IOException x){throw new UncheckedIOException(x);}}).sum();return new long[]{Files.getFileStore(world).getUsableSpace(),used};}catch(IOException x){throw new UncheckedIOException(x);}}); session.nextDiskCheck=now+300_000_000_000L;}
        // Limits are in GiB, so 8 means 8·1024³ bytes; a failed scan counts as low, and the flag
        // holds until the next scan finishes.
        if(session.diskScan!=null&&session.diskScan.isDone()){try{long[]v=session.diskScan.join();session.diskLow=v[0]<c.minFreeDiskGiB*1024*1024*1024||v[1]>c.maxWorldDiskGiB*1024*1024*1024;}catch(Exception x){session.diskLow=true;LogUtils.getLogger().warn("Background generation cannot verify disk capacity",x);}session.diskScan=null;}
        // Pausing uses the higher limits and starting uses lower ones, so heap at 0.80 with a 0.85
        // limit keeps work running but starts nothing, since a start needs at most 0.75.
        if(session.diskLow||mspt>c.pauseAboveMspt||heap>c.heapPauseFraction){pause(server,session,session.diskLow?"disk reserve or world size limit":"yielding to gameplay");return;}
        // When Chunky stops by itself, the next try waits 30 seconds; the work/rest cycle applies
        // only when m_7416_ is positive, otherwise the task keeps running.
        if(session.ownedRunning){if(!api.isRunning(WORLD)){session.ownedRunning=false;session.nextRun=now+30_000_000_000L;}else if(server.m_7416_()>0&&now-session.runningSince>=c.onlineWorkSeconds*1_000_000_000L)pause(server,session,"online rest window");return;}
        if(now<session.nextRun||mspt>c.resumeBelowMspt||heap>c.heapPauseFraction-.10)return;
        // A running task from any other source is never paused or replaced.
        if(api.isRunning(WORLD)){session.status="another Chunky task is running";return;}
        // A new radius cancels the stored task and clears initialized and complete, so a fresh
        // circle starts below.
        if(st.initialized&&st.radius!=c.radiusBlocks){chunky.getServer().getWorld(WORLD).ifPresent(w->chunky.getTaskLoader().cancelTask(w));st.initialized=false;st.complete=false;st.m_77762_();session.percent=0;}
        // A stored Chunky task not started by this mod and not cancelled (or finished) is left
        // alone; otherwise a concentric circle is centred on the current world spawn.
        boolean ok; if(st.initialized) ok=api.continueTask(WORLD); else { Optional<World> w=chunky.getServer().getWorld(WORLD); if(w.isPresent()&&chunky.getTaskLoader().loadTask(w.get()).filter(t->!t.isCancelled()).isPresent()){session.status="existing Chunky task left untouched";return;} BlockPos spawn=server.m_129783_().m_220360_(); st.x=spawn.m_123341_(); st.z=spawn.m_123343_(); st.radius=c.radiusBlocks; ok=api.startTask(WORLD,"circle",st.x,st.z,st.radius,st.radius,"concentric"); if(ok){st.initialized=true; st.m_77762_();}}
        // A failed start or continue is retried no sooner than 60 seconds later.
        if(ok){session.ownedRunning=true;session.runningSince=now;session.status="pre-generating";}else{session.status="no resumable task; check /chunky progress";session.nextRun=now+60_000_000_000L;} }
    /**
     * A later server start builds a new Session, which attaches its own progress listener.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent e){SESSIONS.remove(e.getServer());}
    /**
     * All pregen subcommands need permission level 2.
     */
    @SubscribeEvent public static void commands(RegisterCommandsEvent e){LiteralArgumentBuilder<CommandSourceStack>r=Commands.m_82127_("iwh");LiteralArgumentBuilder<CommandSourceStack>n=Commands.m_82127_("pregen").requires(s->s.m_6761_(2));
        // Percent is formatted with Locale.ROOT, so it always uses a dot, for example 42.5%.
        n.then(Commands.m_82127_("status").executes(x->{Session s=SESSIONS.get(x.getSource().m_81377_());x.getSource().m_288197_(()->Component.m_237113_(s==null?"Background generation is unavailable.":"Background chunks: "+s.status+"; enabled="+s.config.enabled+"; "+String.format(Locale.ROOT,"%.1f",s.percent)+"%; radius "+s.config.radiusBlocks+" blocks; online "+s.config.onlineWorkSeconds+"s work / "+s.config.onlineRestSeconds+"s rest; pause > "+s.config.pauseAboveMspt+" MSPT. /iwh pregen on|off|pause|resume|radius|pace|schedule|threshold"),false);return 1;}));
        // manualPause is set to the opposite of on only after the config saved, so "on" also
        // clears an earlier pause.
        for(boolean on:new boolean[]{true,false}) n.then(Commands.m_82127_(on?"on":"off").executes(x->{int result=configure(x.getSource(),c->c.enabled=on,"Background generation "+(on?"enabled":"disabled")+".");if(result==1){State st=state(x.getSource().m_81377_());st.manualPause=!on;st.m_77762_();}return result;}));
        // Clearing complete for a new radius lets tick() reach the cancel-and-restart step.
        n.then(Commands.m_82127_("radius").then(Commands.m_82129_("blocks",IntegerArgumentType.integer(128,8192)).executes(x->{int b=IntegerArgumentType.getInteger(x,"blocks");int result=configure(x.getSource(),c->c.radiusBlocks=b,"Background radius set to "+b+" blocks. The queue will rescan this area and skip generated chunks.");if(result==1){State st=state(x.getSource().m_81377_());if(st.radius!=b){st.complete=false;st.m_77762_();}}return result;})));
        // Presets as work/rest seconds are gentle 3/45, balanced 5/25 and fast 10/10.
        LiteralArgumentBuilder<CommandSourceStack>pace=Commands.m_82127_("pace");for(String p:new String[]{"gentle","balanced","fast"})pace.then(Commands.m_82127_(p).executes(x->configure(x.getSource(),c->{c.onlineWorkSeconds=p.equals("gentle")?3:p.equals("balanced")?5:10;c.onlineRestSeconds=p.equals("gentle")?45:p.equals("balanced")?25:10;},"Background pace: "+p+". Load and memory safeguards remain active.")));n.then(pace);
        n.then(Commands.m_82127_("schedule").then(Commands.m_82129_("workSeconds",IntegerArgumentType.integer(1,30)).then(Commands.m_82129_("restSeconds",IntegerArgumentType.integer(5,300)).executes(x->configure(x.getSource(),c->{c.onlineWorkSeconds=IntegerArgumentType.getInteger(x,"workSeconds");c.onlineRestSeconds=IntegerArgumentType.getInteger(x,"restSeconds");},"Online duty cycle updated.")))));
        // Resume is always ten below pause, so the lowest value, 15, gives 5.
        n.then(Commands.m_82127_("threshold").then(Commands.m_82129_("pauseMspt",IntegerArgumentType.integer(15,48)).executes(x->configure(x.getSource(),c->{c.pauseAboveMspt=IntegerArgumentType.getInteger(x,"pauseMspt");c.resumeBelowMspt=c.pauseAboveMspt-10;},"Busy-server threshold updated."))));
        // Pause state is stored even without a session, and resume only clears the flag, leaving
        // tick() to start work when capacity allows.
        for(boolean paused:new boolean[]{true,false})n.then(Commands.m_82127_(paused?"pause":"resume").executes(x->{MinecraftServer server=x.getSource().m_81377_();State st=state(server);st.manualPause=paused;st.m_77762_();Session s=SESSIONS.get(server);if(paused&&s!=null)pause(server,s,"paused by administrator");x.getSource().m_288197_(()->Component.m_237113_(paused?"Background generation pause requested; the queue is saved when in-flight chunks finish.":s!=null&&!s.config.enabled?"Manual pause removed, but generation is disabled. Use /iwh pregen on.":"Background generation resumed; it will wait for spare capacity."),true);return 1;}));
        // The tree is registered as /iwh pregen.
        e.getDispatcher().register(r.then(n));}
}
