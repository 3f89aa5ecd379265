// One whole FFA game started by /uhc start (GameAlpha kills GameBravo and wins), run by the staff member
// GameStaff, with the boss bar and the action bar during that game.
const { test, before, after } = require('node:test')
const assert = require('node:assert')
const fs = require('node:fs')
const h = require('./helpers')

let staff, alpha, bravo, charlie
const bars = { action: [], boss: [] }

const board = (bot) => (h.sidebar(bot) || { lines: [] }).lines.join('\n')
const entityOf = (bot, name) => Object.values(bot.entities).find((entity) => entity.username === name)
const names = (bot, from = 0) => bot.inventory.slots.slice(from).filter(Boolean).map((item) => item.name)
const count = (bot, name) => bot.inventory.items().filter((item) => item.name === name).reduce((sum, item) => sum + item.count, 0)
const atPlayer = (name, command, regex) => h.consoleAndWait(`execute ${name} ~ ~ ~ ${command}`, regex)
const tp = (who, to) => h.consoleAndWait(`tp ${who} ${to}`, new RegExp(`Teleported ${who} to ${to}`))
// A dry stone floor at y 100 (x and z -15 to 15, inside the final border) where the players are parked: the checks read
// the plug-in's results, not the terrain of the scatter (water to drown in, holes that swallow the drops).
const park = (who, x) => h.consoleAndWait(`tp ${who} ${x}.5 101 0.5`, new RegExp(`Teleported ${who} to`))
const staffSays = async (pairs) => { for (const [command, regex] of pairs) await h.chatAndWait(staff, command, regex) }

// Runs action() and resolves with the first message of bot after it that matches regex.
async function seen (bot, regex, action, timeout = 10000) {
  const since = bot.messages.length
  await action()
  return h.waitForMessage(bot, regex, timeout, since)
}

async function openWindow (bot, open) {
  const since = bot.lastWindow
  open()
  return h.waitForWindow(bot, 15000, since)
}

function useItem (bot, slot) {
  bot.setQuickBarSlot(slot)
  bot.activateItem()
}

function setBars (enabled) {
  const file = `${h.paths.server}/plugins/ObveRel/config.yml`
  fs.writeFileSync(file, fs.readFileSync(file, 'utf8').replace(/((?:ACTIONBAR|BOSSBAR):\s*\n\s*ENABLED:) \w+/g, `$1 ${enabled}`))
}

// The config menu (by default from the mod item "Game configuration"): a click toggles, or asks for a number in chat.
async function setConfig (name, amount, open = () => openWindow(staff, () => useItem(staff, 7))) {
  const menu = await open()
  const slot = menu.items.find((item) => item.displayName === name).slot
  if (amount === undefined) {
    await seen(staff, new RegExp(`GameStaff has (enabled|disabled) ${name}\\.`), () => h.click(staff, slot))
    return staff.closeWindow(menu.window)
  }
  await seen(staff, /Enter the amount/, () => h.click(staff, slot))
  await h.chatAndWait(staff, String(amount), new RegExp(`has set ${name} to ${amount}\\.`))
}

async function toggleScenarios (...scenarios) {
  const menu = await openWindow(staff, () => staff.chat('/scenario admin'))
  for (const scenario of scenarios) {
    const slot = menu.items.find((item) => item.displayName === scenario).slot
    await seen(staff, new RegExp(`GameStaff has (enabled|disabled) ${scenario}\\.`), () => h.click(staff, slot))
  }
  staff.closeWindow(menu.window)
}

// A block next to GameAlpha's feet (the other players are sent away first: it must not stand in them).
async function besideAlpha (block, dx) {
  await h.until(() => alpha.entity.onGround, 5000, 'GameAlpha on the ground')
  await atPlayer('GameAlpha', `setblock ~${dx} ~ ~ minecraft:${block}`, /Block placed/)
  return h.until(() => {
    const found = alpha.blockAt(alpha.entity.position.floored().offset(dx, 0, 0))
    return found && found.name === block && found
  }, 5000, block)
}

before(async () => {
  staff = await h.connect('GameStaff')
  alpha = await h.connect('GameAlpha')
  bravo = await h.connect('GameBravo')
  charlie = await h.connect('GameCharlie')
  for (const bot of [alpha, bravo, charlie]) bot.on('mount', () => { bot.mounted = true })
  staff.raw = []
  staff.on('message', (message) => staff.raw.push(JSON.stringify(message.json)))
  alpha.on('actionBar', (message) => bars.action.push(h.strip(message.toString())))
  const boss = (entity) => entity.name === 'WitherBoss' && typeof entity.metadata[2] === 'string' && bars.boss.push(h.strip(entity.metadata[2]))
  alpha.on('entitySpawn', boss)
  alpha.on('entityUpdate', boss)
  await h.consoleAndWait('op GameStaff', /Opped GameStaff/)

  await toggleScenarios('BuildUHC', 'CutClean', 'Double Health', 'Sky High', 'SwordLess')
  await setConfig('Border Size', 100, async () => {
    await openWindow(staff, () => useItem(staff, 1))
    return openWindow(staff, () => h.click(staff, 12))
  })
  setBars(true)
  await h.chatAndWait(staff, '/uhc reload', /successfully reloaded UHC/)
})

after(async () => {
  for (const bot of [staff, alpha, bravo, charlie]) await h.quit(bot)
  await h.consoleAndWait('deop GameStaff', /De-opped GameStaff/)
})

test('/mod add and /mod remove put a staff member into staff mode and back', async () => {
  await staffSays([['/mod add', /Correct usage: \/mod <add\|remove> <player>/], ['/mod add Nobody', /Nobody is currently offline\./],
    ['/mod add GameStaff', /GameStaff put GameStaff into staff mode\./]])
  await h.until(() => staff.game.gameMode === 'creative' && staff.inventory.slots[44] && !alpha.players.GameStaff, 10000, 'a vanished staff member')
  assert.deepStrictEqual(names(staff, 36), ['compass', 'book', 'ice', 'ender_eye', 'map', 'beacon', 'repeater', 'paper', 'dye'])
  await staffSays([['/mod add GameStaff', /That player is already spectating\./], ['/mod remove GameStaff', /GameStaff removed GameStaff from staff mode\./]])
  await h.until(() => staff.game.gameMode === 'survival' && alpha.players.GameStaff && names(staff, 36).includes('comparator'), 10000, 'GameStaff in the lobby')
  await staffSays([['/mod remove GameStaff', /That player is not currently spectating\./], ['/mod add GameStaff', /put GameStaff into staff mode/]])
})

test('/uhc start closes practice, broadcasts the rules, scatters and seats everyone, then starts the game', async () => {
  await h.chatAndWait(alpha, '/thanks', /You can't do that right now\./)
  const since = alpha.messages.length
  await staffSays([['/uhc start', /You've successfully started uhc\./], ['/uhc start', /The game has already started\./]])
  await h.waitForMessage(alpha, /CONSOLE has disabled practice\./, 10000, since)
  await h.waitForMessage(alpha, /The game starts in \d+ seconds\./, 20000, since)
  await h.chatAndWait(charlie, '/thanks', /GameCharlie thanks the host!/)
  await h.waitForMessage(alpha, /\[#1\] No hacked clients or x-ray resource packs\./, 30000, since)
  await h.until(() => alpha.mounted && bravo.mounted && charlie.mounted, 60000, 'every player scattered and seated')
  await h.waitForMessage(alpha, /The UHC has started! Good luck\./, 90000, since)
  const start = alpha.messages.slice(since).join('\n')
  assert.match(start, /Scenarios: BuildUHC, CutClean, Double Health, Sky High, SwordLess\nPlayers: 3 \| Border: 100/)
  await h.until(() => /Game time: 00:0\d\nAlive: 3\/3/.test(board(alpha)), 10000, 'the game sidebar')
})

test('BuildUHC and Double Health kit every player at the start', async () => {
  const kit = ['diamond_helmet', 'diamond_chestplate', 'diamond_leggings', 'diamond_boots', 'arrow', 'bow', 'cobblestone',
    'cooked_beef', 'diamond_pickaxe', 'diamond_sword', 'fishing_rod', 'golden_apple', 'lava_bucket', 'water_bucket']
  for (const bot of [alpha, bravo, charlie]) {
    await h.until(() => bot.health === 40, 10000, `${bot.username} at 40 health`)
    assert.deepStrictEqual([...names(bot, 5).slice(0, 4), ...new Set(names(bot, 9).sort())], kit)
    assert.ok(bot.inventory.items().some((item) => /Golden Head/.test(item.customName || '')))
  }
})

test('grace period, /uhc setpvp, final heal and /setgametime', async () => {
  await tp('GameStaff', 'GameBravo')
  await park('GameStaff', 0) // loads the chunks of the floor; no fall damage in creative
  await h.sleep(1000)
  await atPlayer('GameStaff', 'fill -15 100 -15 15 100 15 minecraft:stone', /blocks filled/)
  await atPlayer('GameStaff', 'fill -15 101 -15 15 104 15 minecraft:air', /blocks filled/)
  await park('GameBravo', 0)
  await tp('GameAlpha', 'GameBravo')
  const target = await h.until(() => entityOf(alpha, 'GameBravo'), 10000, 'GameBravo in sight')
  for (let i = 0; i < 3; i++, await h.sleep(600)) alpha.attack(target)
  assert.strictEqual(bravo.health, 40)

  await staffSays([['/setgametime 5', /You have entered wrong format\./], ['/setgametime', /Correct usage: \/setgametime <format>/]])
  await h.consoleAndWait('effect GameCharlie 7 1 0', /Given Instant Damage/)
  await h.until(() => charlie.health < 40, 5000, 'GameCharlie hurt')
  await seen(charlie, /Final heal! Everyone has been healed\./, async () => {
    await h.chatAndWait(staff, '/setgametime 9m58s', /You have changed game time of this uhc\./)
    await h.until(() => /Border: 100\n\(50 in (20:0|19:5)\d\)$/m.test(board(charlie)), 5000, 'the border countdown moved')
  })
  await h.until(() => charlie.health === 40, 5000, 'GameCharlie healed')

  await staffSays([['/uhc setpvp', /PvP has been enabled\./], ['/uhc setpvp', /PvP has been disabled\./]])
  await seen(staff, /\[Alerts\] GameAlpha is fighting GameBravo/, async () => {
    await seen(alpha, /PvP is now enabled\./, () => h.chatAndWait(staff, '/setgametime 14m57s', /You have changed game time/))
    await h.until(() => { alpha.attack(target); return bravo.health < 40 }, 10000, 'GameBravo hurt')
  })
  await h.until(() => !/PvP in|Final heal/.test(board(alpha)), 5000, 'no timers left on the sidebar')
})

test('the boss bar and the action bar show the final heal, grace period and border texts', async () => {
  for (const texts of [bars.action, bars.boss]) {
    assert.ok(texts.some((text) => /^Final heal: \d\d:\d\d$/.test(text)), 'final heal')
    assert.ok(texts.some((text) => /^PvP in: \d\d:\d\d$/.test(text)), 'grace period')
    await h.until(() => texts.some((text) => /^\d+$/.test(text)), 5000, 'the border seconds')
  }
  assert.ok(bars.action.some((text) => /^Scattering \d+ \| Scattered \d+$/.test(text)), 'scatter')
  setBars(false)
  await h.chatAndWait(staff, '/uhc reload', /successfully reloaded UHC/)
})

test('the border shrinks at FIRST_SHRINK into bedrock walls, /border shrinks it by hand', async () => {
  await staffSays([['/border', /Correct usage: \/border <size>/], ['/border abc', /Please use numbers\./],
    ['/border 10', /Border can't be lower than 25\./], ['/border 100', /Border can't be greater or equal to 100\./]])
  await seen(staff, /Available borders: 2000, 1500, 1000, 750, 500, 250, 100, 50, 25\./, () => staff.chat('/border 30'))
  assert.ok(staff.messages.some((message) => /Unable to use that border\./.test(message)))

  const far = () => Math.max(Math.abs(charlie.entity.position.x), Math.abs(charlie.entity.position.z))
  for (const [x, z] of [[75, 0], [0, 75], [-75, 0], [0, -75]]) {
    const spread = await atPlayer('GameCharlie', `spreadplayers ${x} ${z} 1 10 false GameCharlie`, /(Successfully|Could not) spread 1 players/)
    if (/Successfully/.test(spread)) break
  }
  await h.until(() => far() > 60, 10000, 'GameCharlie outside 50')
  await h.chatAndWait(staff, '/setgametime 29m50s', /You have changed game time of this uhc\./)
  await h.until(() => /Border: 100\n\(50 in 00:\d\d\)$/m.test(board(alpha)), 5000, 'the shrink countdown')
  await seen(charlie, /You have been teleported inside the BedrockWalls\./, async () => {
    await h.chatAndWait(staff, '/border 50', /Can't shrink manual right now\. BedrockWalls is about to shrink to 50 blocks\./)
    await h.waitForMessage(charlie, /BedrockWalls has shrunk to 50 blocks\./, 30000)
  })
  assert.ok(far() < 50)
  const bedrock = charlie.registry.blocksByName.bedrock.id
  const wall = ({ position: { x, y, z } }) => y > 5 && Math.max(Math.abs(x), Math.abs(z)) === 50
  await h.until(() => charlie.findBlock({ matching: bedrock, maxDistance: 8, useExtraInfo: wall }), 15000, 'the bedrock wall at 50')

  await seen(alpha, /BedrockWalls has shrunk to 25 blocks\./, () => h.chatAndWait(staff, '/border 25', /Shrinking border to 25 blocks\.\.\./), 30000)
  await h.until(() => /Border: 25\n\(Final\)$/m.test(board(alpha)), 5000, 'the final border')
})

test('mining: ore drops, experience, counts, staff alerts and CutClean', async () => {
  await park('GameAlpha', 0)
  await park('GameBravo', 5)
  await park('GameCharlie', -5)
  await alpha.equip(alpha.inventory.items().find((item) => item.name === 'diamond_pickaxe'), 'hand')
  const points = alpha.experience.points
  await seen(staff, /\[Alerts\] GameAlpha found \d+ diamond ore\(s\) at -?\d+, \d+, -?\d+ \(uhc_world\)/, async () => alpha.dig(await besideAlpha('diamond_ore', 1)))
  await h.until(() => count(alpha, 'diamond') === 1 && alpha.experience.points === points + 7, 5000, 'the diamond and its experience')
  assert.ok(staff.raw.some((json) => /"clickEvent":\{"action":"run_command","value":"\/tp GameAlpha"\}/.test(json)))

  await seen(staff, /\[Alerts\] GameAlpha found \d+ gold ore\(s\)/, async () => alpha.dig(await besideAlpha('gold_ore', -1)))
  await h.until(() => count(alpha, 'gold_ingot') === 1 && count(alpha, 'gold_ore') === 0, 5000, 'a gold ingot (CutClean)')
  const stats = await openWindow(alpha, () => alpha.chat('/stats'))
  assert.match(stats.items.find((item) => item.slot === 31).lore.join('|'), /Diamonds: 1\|Gold: 1\|/)
  alpha.closeWindow(stats.window)
})

test('SwordLess, the nether and nether beds, MOBS_ATTACK off', async () => {
  const table = await besideAlpha('crafting_table', 1)
  await h.consoleAndWait('give GameAlpha planks 2', /Given/)
  await h.consoleAndWait('give GameAlpha stick 1', /Given/)
  const recipe = alpha.recipesFor(alpha.registry.itemsByName.wooden_sword.id, null, 1, table)[0]
  await seen(alpha, /You can't craft that item because SwordLess scenario is active\./,
    () => Promise.race([alpha.craft(recipe, 1, table), h.sleep(10000)]).catch(() => {}))
  assert.strictEqual(count(alpha, 'wooden_sword'), 0)
  if (alpha.currentWindow) alpha.closeWindow(alpha.currentWindow)

  await setConfig('Nether')
  await setConfig('Mobs Attack')
  await seen(alpha, /You can't enter nether while it's disabled\./, () => atPlayer('GameAlpha', 'setblock ~ ~ ~ minecraft:portal', /Block placed/), 15000)
  await atPlayer('GameAlpha', 'setblock ~ ~ ~ minecraft:air', /Block placed/)
  const health = alpha.health
  await atPlayer('GameAlpha', 'summon Zombie ~ ~ ~', /Object successfully summoned/)
  await h.sleep(5000)
  assert.ok(alpha.health >= health, 'the zombie left GameAlpha alone')
  await atPlayer('GameAlpha', 'kill @e[type=Zombie,r=10]', /Killed/)
  // the mob stacker stacks pigs beside one named after its own type; each death leaves the rest of the stack
  await atPlayer('GameAlpha', 'summon Pig ~ ~ ~ {CustomName:"Pig"}', /Object successfully summoned/)
  for (let i = 0; i < 2; i++) await atPlayer('GameAlpha', 'summon Pig ~ ~ ~', /Object successfully summoned/)
  await h.until(() => Object.values(alpha.entities).some((e) => h.strip(e.metadata?.[2] ?? '') === 'Pig (3x)'), 10000, 'a stack of 3 pigs')
  for (let i = 0; i < 3; i++) await atPlayer('GameAlpha', 'kill @e[type=Pig,r=10]', /Killed/)

  await h.consoleAndWait('op GameAlpha', /Opped GameAlpha/)
  await openWindow(alpha, () => alpha.chat('/uhc locations'))
  await seen(alpha, /Teleported to uhc_nether\./, () => h.click(alpha, 12))
  await h.until(() => alpha.game.dimension === 'the_nether' && alpha.blockAt(alpha.entity.position.offset(0, -1, 0)), 10000, 'the nether')
  await h.consoleAndWait('give GameAlpha bed 1', /Given/)
  await alpha.equip(await h.until(() => alpha.inventory.items().find((item) => item.name === 'bed'), 5000, 'a bed'), 'hand')
  await seen(alpha, /You can't place beds in nether\./, () => alpha.activateBlock(alpha.blockAt(alpha.entity.position.offset(0, -1, 0))).catch(() => {}))
  // with the nether back on, a portal leads out of it while the border is under 500
  await setConfig('Nether')
  await atPlayer('GameAlpha', 'setblock ~ ~ ~ minecraft:portal', /Block placed/)
  await h.until(() => alpha.game.dimension === 'overworld', 20000, 'GameAlpha out of the nether')
  await tp('GameAlpha', 'GameBravo')
  await h.consoleAndWait('deop GameAlpha', /De-opped GameAlpha/)
  await setConfig('Mobs Attack')
})

test('Sky High hurts players below the limit', async () => {
  await setConfig('Sky High Limit', 255)
  const since = alpha.messages.length
  await h.chatAndWait(staff, '/setgametime 44m57s', /You have changed game time of this uhc\./)
  await h.waitForMessage(alpha, /WARNING - Sky High has been started\. Please make sure you are above 255 blocks/, 10000, since)
  let hurt = false
  alpha.on('entityHurt', (entity) => { hurt = hurt || entity === alpha.entity })
  await h.waitForMessage(alpha, /You are below Y 255! Go up or keep taking damage\./, 45000, since)
  await h.until(() => hurt, 5000, 'the Sky High damage')
  await toggleScenarios('Sky High')
  await setConfig('Sky High Limit', 100)
})

test('spectator tools: alive players, random teleport, settings and alerts, vanish, inspect, freeze, /spc', async () => {
  const alive = await openWindow(staff, () => useItem(staff, 0))
  assert.strictEqual(alive.title, 'Alive players (1/1)')
  assert.deepStrictEqual(alive.items.filter((item) => item.name === 'skull').map((item) => item.displayName).sort(), ['GameAlpha', 'GameBravo', 'GameCharlie'])
  await h.click(staff, alive.items.find((item) => item.displayName === 'GameAlpha').slot)
  await h.until(() => staff.entity.position.distanceTo(alpha.entity.position) < 2, 10000, 'GameStaff at GameAlpha')
  await seen(staff, /Teleported to Game(Alpha|Bravo|Charlie)\./, () => useItem(staff, 3))

  await openWindow(staff, () => useItem(staff, 6))
  const alerts = await openWindow(staff, () => h.click(staff, 5))
  assert.strictEqual(alerts.title, 'Staff Alerts')
  const mining = () => ((staff.currentWindow && h.windowItems(staff.currentWindow).find((item) => item.slot === 2)) || { lore: [] }).lore.join('|')
  for (const state of ['Disabled', 'Enabled']) {
    await h.click(staff, 2)
    await h.until(() => mining().includes(`Currently: ${state}.`), 5000, `mining alerts ${state}`)
  }
  staff.closeWindow(staff.currentWindow)

  await tp('GameStaff', 'GameAlpha')
  await tp('GameBravo', 'GameAlpha')
  await seen(staff, /You are now visible\./, () => useItem(staff, 8))
  await h.until(() => entityOf(alpha, 'GameStaff'), 10000, 'GameStaff visible')
  await seen(staff, /You are now vanished\./, () => useItem(staff, 8))
  await h.until(() => !entityOf(alpha, 'GameStaff'), 10000, 'GameStaff vanished')
  const inventory = await openWindow(staff, () => { staff.setQuickBarSlot(1); staff.activateEntity(entityOf(staff, 'GameAlpha')) })
  assert.strictEqual(inventory.title, 'Inventory: GameAlpha')
  assert.ok(inventory.items.some((item) => item.name === 'diamond_sword'))
  staff.closeWindow(inventory.window)

  const moves = async (bot) => {
    for (const way of ['forward', 'back', 'left', 'right']) {
      const from = bot.entity.position.clone()
      bot.setControlState(way, true)
      await h.sleep(800)
      bot.setControlState(way, false)
      await h.sleep(500)
      if (bot.entity.position.distanceTo(from) > 0.5) return true
    }
    return false
  }
  const frozen = bravo.messages.length
  await seen(bravo, /You have been frozen by GameStaff\./, () => { staff.setQuickBarSlot(2); staff.activateEntity(entityOf(staff, 'GameBravo')) })
  assert.strictEqual(await moves(bravo), false)
  assert.match(board(bravo), /You are frozen/)
  await h.waitForMessage(bravo, /You are frozen!/, 10000, frozen)
  await h.chatAndWait(staff, '/freeze GameBravo', /You have unfrozen GameBravo\./)
  assert.strictEqual(await moves(bravo), true)

  const marks = [alpha, bravo, charlie].map((bot) => bot.messages.length)
  await h.chatAndWait(staff, '/freezeall', /GameStaff has frozen all players\./)
  for (const [i, bot] of [alpha, bravo, charlie].entries()) {
    await h.waitForMessage(bot, /You have been frozen by GameStaff\./, 5000, marks[i])
    await h.chatAndWait(staff, `/freeze ${bot.username}`, new RegExp(`You have unfrozen ${bot.username}`))
  }

  await h.chatAndWait(staff, '/spc', /Spectator chat enabled\./)
  const chat = bravo.messages.length
  await h.chatAndWait(staff, 'only spectators read this', /\[Spectator\] GameStaff: only spectators read this/)
  await h.sleep(1000)
  assert.ok(!bravo.messages.slice(chat).some((message) => /only spectators read this/.test(message)))
  await h.chatAndWait(staff, '/spc', /Spectator chat disabled\./)
})

test('a death makes a spectator, /respawn brings the player back with the saved inventory', async () => {
  const kit = names(charlie, 5)
  await h.consoleAndWait('kill GameCharlie', /Killed GameCharlie/)
  await h.until(() => charlie.game.gameMode === 'creative' && charlie.inventory.slots[44], 10000, 'GameCharlie spectating')
  assert.deepStrictEqual(names(charlie), ['compass', 'ender_eye', 'beacon', 'book', 'repeater', 'paper'])
  await h.until(() => !alpha.players.GameCharlie, 5000, 'GameCharlie vanished')
  await h.chatAndWait(alpha, '/kills', /You don't have any kills\./)

  await staffSays([['/respawn', /Correct usage: \/respawn <player>/], ['/respawn Nobody', /That player doesn't have respawn data\./]])
  const menu = await openWindow(staff, () => staff.chat('/respawn GameCharlie'))
  assert.strictEqual(menu.title, 'Respawns: GameCharlie (1/1)')
  assert.match(menu.items.find((item) => item.slot === 9).lore.join('|'), /GameCharlie fell out of the world\|.*Left click to respawn player\./)
  await seen(charlie, /You have been respawned by GameStaff\./, () => seen(staff, /You respawned GameCharlie\./, () => h.click(staff, 9)))
  await h.until(() => charlie.game.gameMode === 'survival' && alpha.players.GameCharlie, 5000, 'GameCharlie playing')
  await h.until(() => kit.every((name) => names(charlie, 5).includes(name)), 5000, 'the saved inventory')
})

test('/scatter places a player late in the game, /giveall gives to the players in the game', async () => {
  await h.consoleAndWait('kill GameCharlie', /Killed GameCharlie/)
  await h.until(() => charlie.game.gameMode === 'creative', 10000, 'GameCharlie spectating')
  await staffSays([['/scatter', /Correct usage: \/scatter <player>/], ['/scatter Nobody', /That player is currently offline\./],
    ['/scatter GameAlpha', /That player is already playing\./]])
  await seen(charlie, /You have been scattered by GameStaff\./, () => h.chatAndWait(staff, '/scatter GameCharlie', /You scattered GameCharlie\./))
  await h.until(() => charlie.game.gameMode === 'survival' && charlie.health === 40 && count(charlie, 'diamond_sword'), 10000, 'GameCharlie playing with the kit')

  await staffSays([['/giveall', /Correct usage: \/giveall <item> <amount>/], ['/giveall foo 1', /You entered invalid material\./],
    ['/giveall apple x', /You entered invalid amount\./]])
  await seen(alpha, /You received 2x Apple\./, () => h.chatAndWait(staff, '/giveall apple 2', /You gave 2x Apple to all players\./))
  await h.until(() => count(charlie, 'apple') === 2, 5000, 'the apples')
  assert.ok(!staff.messages.some((message) => /You received/.test(message)), 'a spectator got the apples')
  await park('GameCharlie', -5)
})

test('a player who leaves is a combat logger, plays on when back, /uhc checkrelogg disqualifies', async () => {
  await tp('GameAlpha', 'GameCharlie')
  const logger = () => Object.values(alpha.entities).find((entity) => /\(CombatLogger\) GameCharlie/.test(h.strip(entity.metadata?.[2] || '')))
  await h.sleep(1000)
  await h.quit(charlie)
  await h.until(logger, 10000, 'the combat logger')
  charlie = await h.connect('GameCharlie')
  await h.until(() => !logger() && /Alive: 3\//.test(board(charlie)), 10000, 'GameCharlie back in the game, the logger gone')
  assert.strictEqual(charlie.game.gameMode, 'survival')

  const from = h.logSize()
  await h.quit(charlie)
  await h.waitForLog(/GameCharlie left the game/, 10000, from)
  await seen(alpha, /GameCharlie has been disqualified for not relogging in time\./,
    () => h.chatAndWait(staff, '/uhc checkrelogg', /Successfully checked relooged players\./))
  await h.chatAndWait(staff, '/uhc checkrelogg', /There wasn't relogged players to eliminate\./)
})

test('the last player alive wins: broadcast, ENDING, /kills, /mlg and the stats', async () => {
  await tp('GameAlpha', 'GameBravo')
  const target = await h.until(() => entityOf(alpha, 'GameBravo'), 10000, 'GameBravo in sight')
  const health = bravo.health
  await h.until(() => { alpha.attack(target); return bravo.health < health }, 10000, 'GameAlpha to hit GameBravo')
  await seen(alpha, /GameAlpha won the UHC with 1 kills! \(Use \/mlg\)/, () => h.consoleAndWait('effect GameBravo 7 1 10', /Given Instant Damage/), 15000)
  await h.until(() => bravo.game.gameMode === 'creative', 10000, 'GameBravo spectating')

  const kills = await openWindow(alpha, () => alpha.chat('/kills'))
  assert.strictEqual(kills.title, 'Kills: GameAlpha (1/1)')
  assert.deepStrictEqual(kills.items.filter((item) => item.name === 'diamond_sword').map((item) => [item.displayName, item.lore[1]]), [['Kill #1', 'GameBravo']])
  alpha.closeWindow(kills.window)
  const stats = await openWindow(alpha, () => alpha.chat('/stats'))
  for (const line of ['Kills: 1', 'Wins: 1', 'Games played: 1']) assert.ok(stats.items.some((item) => item.displayName === line), line)
  alpha.closeWindow(stats.window)

  await h.chatAndWait(bravo, '/mlg', /You can't do that right now\./)
  await h.consoleAndWait('effect GameAlpha 11 60 4', /Given Resistance/)
  await seen(bravo, /GameAlpha is attempting a water bucket MLG!/, () => h.chatAndWait(alpha, '/mlg', /Good luck with your MLG!/))
  await h.until(() => count(alpha, 'water_bucket') === 1 && alpha.entity.position.y > 100, 5000, 'GameAlpha above 0, 0 with a bucket')
})
