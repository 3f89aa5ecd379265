// Lobby: practice, votes, scenarios, UHC Settings (configs and saved presets), /exps, /uhc locations,
// the starter inventory and the arrow/rod trails.
const { test, before, after } = require('node:test')
const assert = require('node:assert')
const fs = require('node:fs')
const path = require('node:path')
const h = require('./helpers')

const bots = {}
const dataDir = () => path.join(h.paths.server, 'plugins', 'ObveRel')
const readData = (file) => fs.readFileSync(path.join(dataDir(), file), 'utf8')

// Closes the open window (a menu opened again would only refresh it), then opens one by a command or by right-clicking
// a hotbar slot (0-8) and resolves with { window, title, items }.
async function open (bot, how) {
  const since = bot.lastWindow
  close(bot)
  if (typeof how === 'number') {
    bot.setQuickBarSlot(how)
    bot.activateItem()
    bot.deactivateItem()
  } else {
    bot.chat(how)
  }
  return h.waitForWindow(bot, 10000, since)
}
const item = (bot, slot) => h.windowItems(bot.currentWindow).find((entry) => entry.slot === slot) || { displayName: '', lore: [] }
const lore = (bot, slot) => item(bot, slot).lore.join('\n')
const loreHas = (bot, slot, regex) => h.until(() => regex.test(lore(bot, slot)), 10000, `slot ${slot} lore ${regex}`)
// Clicks a menu slot and waits for the server's resync of the window (the menus send it a tick after each click):
// mineflayer moves items on its own copy of a click that the server then cancels.
async function press (bot, slot, button = 0) {
  const synced = new Promise((resolve) => bot._client.once('window_items', resolve))
  await h.click(bot, slot, button)
  await Promise.race([synced, h.sleep(5000)])
}
async function clickFor (bot, slot, regex, button = 0) {
  const since = bot.messages.length
  await press(bot, slot, button)
  return h.waitForMessage(bot, regex, 10000, since)
}
const close = (bot) => bot.currentWindow && bot.closeWindow(bot.currentWindow)
const titled = (bot, title) => h.until(() => bot.currentWindow && h.windowTitle(bot.currentWindow) === title, 10000, title)
const hotbarHas = (bot, name) => h.until(() => bot.inventory.slots.slice(36, 45).some((slot) => slot && h.strip(slot.customName || slot.name).includes(name)), 10000, `hotbar item ${name}`)
const near = (bot, x, z, range) => Math.abs(bot.entity.position.x - x) <= range && Math.abs(bot.entity.position.z - z) <= range

// Toggles one scenario from /scenario admin (slot = 9 + its place in the Scenario enum) and waits for the broadcast.
async function toggleScenario (admin, slot, regex) {
  await open(admin, '/scenario admin')
  await clickFor(admin, slot, regex)
  close(admin)
}

// Opens UHC Settings from its hotbar item, then its Configurations menu.
async function openConfigs (bot) {
  await open(bot, 1)
  await press(bot, 12)
  await titled(bot, 'Configuration')
}

// Sets an integer config: click its slot in Configurations, type the amount.
async function setAmount (admin, slot, amount, name) {
  await openConfigs(admin)
  await clickFor(admin, slot, /Enter the amount you want to set for this config\./)
  await h.chatAndWait(admin, String(amount), new RegExp(`LobAdmin has set ${name} to ${amount}\\.`))
}

before(async () => {
  for (const name of ['LobAdmin', 'LobPlayer']) bots[name] = await h.connect(name)
  await h.consoleAndWait('op LobAdmin', /Opped LobAdmin/)
})

after(async () => {
  await h.consoleAndWait('deop LobAdmin', /De-opped LobAdmin/).catch(() => {})
  for (const bot of Object.values(bots)) await h.quit(bot)
})

test('/practice on, setkit, setlocation, setmax, join, leave and off; /vote is refused in practice', async () => {
  const { LobAdmin: admin, LobPlayer: player } = bots
  const practice = () => /^PRACTICE:\n((?: {2}.+\n)+)/m.exec(readData('config.yml'))[1]
  const first = practice() // the first start's practice location, put back at the end
  const [x, y, z, yaw, pitch] = ['X', 'Y', 'Z', 'YAW', 'PITCH'].map((key) => Number(new RegExp(`^ {2}${key}: (\\S+)$`, 'm').exec(first)[1]))
  await h.chatAndWait(player, '/practice join', /Practice is currently disabled\./)
  const since = player.messages.length
  await h.chatAndWait(player, '/practice on', /PRACTICE HELP/)
  await h.sleep(500)
  assert.ok(!player.messages.slice(since).some((line) => /\/practice on/.test(line)), 'no admin lines without practice.edit')

  await h.chatAndWait(admin, '/practice on', /LobAdmin has enabled practice\./)
  await h.chatAndWait(admin, '/practice on', /Practice is already enabled\./)
  await h.consoleAndWait('clear LobAdmin', /Cleared the inventory of LobAdmin/)
  await h.consoleAndWait('give LobAdmin diamond_sword 1', /Given \[Diamond Sword\] \* 1 to LobAdmin/)
  await h.until(() => admin.inventory.items().some((entry) => entry.name === 'diamond_sword'), 10000, 'the sword')
  await h.chatAndWait(admin, '/practice setkit', /Practice kit updated\./)
  await h.chatAndWait(admin, '/practice setmax abc', /Please se numbers\./)
  await h.chatAndWait(admin, '/practice setmax 1', /LobAdmin set the practice limit to 1\./)

  await h.chatAndWait(player, '/practice join', /You joined the practice arena\./)
  await h.until(() => near(player, x + 2, z + 2, 3), 10000, 'the practice location')
  await h.until(() => player.inventory.items().some((entry) => entry.name === 'diamond_sword'), 10000, 'the practice kit')
  await h.until(() => (h.sidebar(player)?.lines || []).some((line) => /Practice players: 1/.test(line)), 10000, 'the practice sidebar')
  await h.chatAndWait(player, '/practice join', /You are already in the practice arena\./)
  await h.chatAndWait(player, '/vote', /You can't do that right now\./)
  await h.chatAndWait(admin, '/practice join', /The practice arena is full\./)
  await h.chatAndWait(admin, '/practice setmax 20', /LobAdmin set the practice limit to 20\./)

  await h.chatAndWait(player, '/practice', /You left the practice arena\./)
  await h.until(() => near(player, 0.5, 0.5, 1), 10000, 'the lobby')
  await hotbarHas(player, 'Vote')
  assert.ok(!player.inventory.items().some((entry) => entry.name === 'diamond_sword'))
  await h.chatAndWait(player, '/practice leave', /You are not in the practice arena\./)

  await h.chatAndWait(admin, '/practice setlocation', /Practice location updated\./)
  assert.match(practice(), /^ {2}WORLD: uhc_lobby\n {2}X: 0\.5\n/)
  admin.physicsEnabled = false // stay exactly where the console puts it
  await h.consoleAndWait(`tp LobAdmin ${x} ${y} ${z} ${yaw} ${pitch}`, /Teleported LobAdmin/)
  await h.until(() => near(admin, x, z, 0) && admin.entity.position.y === y, 10000, 'the first practice location')
  await h.chatAndWait(admin, '/practice setlocation', /Practice location updated\./)
  assert.strictEqual(practice(), first)
  await h.consoleAndWait('clear LobAdmin', /Cleared the inventory of LobAdmin/)
  await h.chatAndWait(admin, '/practice setkit', /Practice kit updated\./)
  await h.chatAndWait(admin, '/practice off', /LobAdmin has disabled practice\./)
  await h.chatAndWait(admin, '/practice off', /Practice is already disabled\./)
  await h.quit(admin)
  bots.LobAdmin = await h.connect('LobAdmin')
  await hotbarHas(bots.LobAdmin, 'UHC Settings')
})

test('/scenario: none active, /scenario admin toggles and broadcasts, Moles needs teams, menu and chat summary', async () => {
  const { LobAdmin: admin, LobPlayer: player } = bots
  await h.chatAndWait(player, '/scenario', /There is no active scenarios at the moment\./)
  await h.chatAndWait(player, '/scenario admin', /There is no active scenarios at the moment\./)

  const edit = await open(admin, '/scenario admin')
  assert.strictEqual(edit.title, 'Scenarios... (1/1)')
  assert.strictEqual(item(admin, 16).displayName, 'CutClean')
  const since = player.messages.length
  await clickFor(admin, 16, /LobAdmin has enabled CutClean\./)
  await h.waitForMessage(player, /LobAdmin has enabled CutClean\./, 5000, since)
  await loreHas(admin, 16, /Currently: Enabled\./)
  assert.strictEqual(item(admin, 33).displayName, 'Moles')
  await clickFor(admin, 33, /You can't enable moles while teams are disabled!/)
  await loreHas(admin, 33, /Currently: Disabled\./)
  close(admin)

  const enabled = await open(player, '/scenario')
  assert.strictEqual(enabled.title, 'Scenarios... (1/1)')
  assert.deepStrictEqual(enabled.items.filter((entry) => entry.slot >= 9).map((entry) => entry.displayName), ['CutClean'])
  close(player)

  const file = path.join(dataDir(), 'config.yml')
  const setChat = async (on) => {
    fs.writeFileSync(file, readData('config.yml').replace(/USE-SCENARIOS-INFO-IN-CHAT: \w+/, `USE-SCENARIOS-INFO-IN-CHAT: ${on}`))
    await h.chatAndWait(admin, '/uhc reload', /You have successfully reloaded UHC\./)
  }
  await setChat(true)
  try {
    const from = player.messages.length
    player.chat('/scenario')
    await h.waitForMessage(player, /^Game type: FFA$/, 10000, from)
    await h.waitForMessage(player, /^Scenarios: CutClean$/, 5000, from)
    await h.waitForMessage(player, /^Potions: Strength Potions\.$/, 5000, from)
    await h.waitForMessage(player, /^ Nether: Enabled\.$/, 5000, from)
    await h.waitForMessage(player, /^ Border Size: 1000\.$/, 5000, from)
  } finally {
    await setChat(false)
  }
  await toggleScenario(admin, 16, /LobAdmin has disabled CutClean\./)
})

test('/vote: casting and removing a scenario vote and a config vote, counted in the Top lore', async () => {
  const { LobAdmin: admin, LobPlayer: player } = bots
  await toggleScenario(admin, 16, /LobAdmin has enabled CutClean\./)
  try {
    let votes = await open(player, '/vote')
    assert.strictEqual(votes.title, 'Votes')
    assert.match(lore(player, 12), /Scenarios VOTE list is currently/)
    assert.match(lore(player, 14), /Config VOTE list is currently/)

    await press(player, 21)
    await titled(player, 'Scenarios votes (1/1)')
    assert.strictEqual(item(player, 9).displayName, 'CutClean')
    assert.match(lore(player, 9), /Current votes: 0/)
    await clickFor(player, 9, /You voted for CutClean\./)
    await clickFor(player, 9, /You already voted for CutClean\./)
    votes = await open(player, '/vote')
    assert.match(lore(player, 12), /#1 CutClean - 1 votes/)
    await press(player, 21)
    await titled(player, 'Scenarios votes (1/1)')
    assert.match(lore(player, 9), /Current votes: 1/)
    await clickFor(player, 9, /You removed your vote for CutClean\./, 1)
    await clickFor(player, 9, /You haven't voted for any scenario\./, 1)

    await open(player, '/vote')
    await press(player, 23)
    await titled(player, 'Config votes (1/1)')
    assert.strictEqual(item(player, 9).displayName, 'Mobs Attack')
    await clickFor(player, 9, /You voted for Mobs Attack\./)
    await clickFor(player, 10, /You didn't vote for Nether\./, 1)
    await open(player, '/vote')
    assert.match(lore(player, 14), /#1 Mobs Attack - 1 votes/)
    assert.match(lore(player, 12), /Scenarios VOTE list is currently/)
    await press(player, 23)
    await titled(player, 'Config votes (1/1)')
    await clickFor(player, 9, /You removed your vote for Mobs Attack\./, 1)
    await open(player, '/vote')
    assert.match(lore(player, 14), /Config VOTE list is currently/)
    close(player)
  } finally {
    await toggleScenario(admin, 16, /LobAdmin has disabled CutClean\./)
  }
})

test('UHC Settings item: a boolean config toggles, a number is typed in chat (non-number refused, cancel)', async () => {
  const { LobAdmin: admin, LobPlayer: player } = bots
  const settings = await open(player, 1)
  assert.strictEqual(settings.title, 'UHC Settings')
  await clickFor(player, 10, /You don't have permission to load\/save configs\./)
  await clickFor(player, 16, /You don't have permission to enable\/disable scenarios\./)
  await press(player, 12)
  await titled(player, 'Configuration')
  assert.strictEqual(item(player, 14).displayName, 'Mobs Attack')
  await press(player, 14)
  assert.match(lore(player, 14), /Currently: Enabled\./)
  close(player)

  await openConfigs(admin)
  const since = player.messages.length
  await clickFor(admin, 14, /LobAdmin has disabled Mobs Attack\./)
  await h.waitForMessage(player, /LobAdmin has disabled Mobs Attack\./, 5000, since)
  await loreHas(admin, 14, /Currently: Disabled\./)
  await clickFor(admin, 14, /LobAdmin has enabled Mobs Attack\./)
  await loreHas(admin, 14, /Currently: Enabled\./)

  assert.strictEqual(item(admin, 10).displayName, 'Apple Rate')
  await clickFor(admin, 10, /Enter the amount you want to set for this config\./)
  await h.chatAndWait(admin, 'abc', /Please enter a number, or type 'cancel' to cancel procedure\./)
  await h.chatAndWait(admin, '5', /LobAdmin has set Apple Rate to 5\./)
  await openConfigs(admin)
  await loreHas(admin, 10, /Currently: 5\./)
  await clickFor(admin, 10, /Enter the amount you want to set for this config\./)
  await h.chatAndWait(admin, 'cancel', /Procedure has been cancelled\./)
  await h.chatAndWait(admin, 'plain chat again', /plain chat again/)
  await setAmount(admin, 10, 3, 'Apple Rate')
})

// Puts back what the presets test changes: no scenario, Apple Rate 3, Mobs Attack on, FFA with parties of 2.
async function restoreSettings (admin) {
  await open(admin, '/scenario admin')
  if (/Currently: Enabled/.test(lore(admin, 16))) await clickFor(admin, 16, /LobAdmin has disabled CutClean\./)
  await openConfigs(admin)
  if (/Currently: Disabled/.test(lore(admin, 14))) await clickFor(admin, 14, /LobAdmin has enabled Mobs Attack\./)
  if (!/Currently: 3\./.test(lore(admin, 10))) await setAmount(admin, 10, 3, 'Apple Rate')
  close(admin)
  await h.chatAndWait(admin, '/party size 2', /You have set parties size to 2\./)
  await h.chatAndWait(admin, '/party disable', /LobAdmin has disabled parties\./)
}

test('Save/Load Configs: create, load (scenarios, values, game type), rename by chat, load on enable (one only), delete', async () => {
  const { LobAdmin: admin } = bots
  const presets = () => readData('config-management.yml')
  const gameLine = () => (h.sidebar(admin)?.lines || []).find((line) => line.startsWith('Game: '))
  const manage = async () => {
    await open(admin, 1)
    await press(admin, 10)
    await titled(admin, 'Config Management')
  }
  try {
    await h.chatAndWait(admin, '/party enable', /LobAdmin has enabled parties\./)
    await h.chatAndWait(admin, '/party size 3', /You have set parties size to 3\./)
    await toggleScenario(admin, 16, /LobAdmin has enabled CutClean\./)
    await setAmount(admin, 10, 5, 'Apple Rate')
    await openConfigs(admin)
    await clickFor(admin, 14, /LobAdmin has disabled Mobs Attack\./)

    await manage()
    assert.strictEqual(item(admin, 1).displayName, 'Create')
    await clickFor(admin, 1, /Successfully saved configurations\. \(Scenarios, configs and game type\)\./)
    await h.until(() => item(admin, 1).displayName === 'Config #1', 10000, 'the saved preset')
    assert.match(presets(), /SCENARIOS: CutClean\n/)
    assert.match(presets(), /Apple Rate: 5\n/)
    assert.match(presets(), /Mobs Attack: false\n/)
    assert.match(presets(), /GAME-TYPE: To3\n/)
    close(admin)

    await restoreSettings(admin)
    await h.until(() => gameLine() === 'Game: FFA', 10000, 'FFA on the sidebar')
    await manage()
    await clickFor(admin, 19, /Successfully loaded configurations\. \(Scenarios, configs and game type\)\./)
    await h.until(() => gameLine() === 'Game: To3', 10000, 'To3 on the sidebar')
    const enabled = await open(admin, '/scenario')
    assert.deepStrictEqual(enabled.items.filter((entry) => entry.slot >= 9).map((entry) => entry.displayName), ['CutClean'])
    await openConfigs(admin)
    assert.match(lore(admin, 10), /Currently: 5\./)
    assert.match(lore(admin, 14), /Currently: Disabled\./)

    await manage()
    await clickFor(admin, 28, /Enter new name for your kit or type 'cancel' to cancel procedure\./)
    await h.chatAndWait(admin, 'Speed Run', /Successfully renamed configuration to Speed Run\./)
    assert.match(presets(), /NAME: Speed Run\n/)
    await manage()
    assert.strictEqual(item(admin, 1).displayName, 'Speed Run')

    await press(admin, 10)
    await loreHas(admin, 10, /Currently: Enabled/)
    await clickFor(admin, 3, /Successfully saved configurations\./)
    await h.until(() => item(admin, 12).displayName === 'Load on enable', 10000, 'the second preset')
    await clickFor(admin, 12, /Only one config can be set to enable on startup\. Please disable another one\./)
    assert.strictEqual(presets().match(/LOAD-ON-ENABLE: true/g).length, 1)
    await press(admin, 10)
    await loreHas(admin, 10, /Currently: Disabled/)
    assert.doesNotMatch(presets(), /LOAD-ON-ENABLE: true/)

    await clickFor(admin, 37, /Successfully deleted configuration\./)
    await h.until(() => item(admin, 1).displayName === 'Create', 10000, 'the emptied slot')
    await clickFor(admin, 1, /Successfully saved configurations\./)
    await h.until(() => item(admin, 1).displayName === 'Config #1', 10000, 'a new preset with the default name')
    for (const slot of [37, 39]) await clickFor(admin, slot, /Successfully deleted configuration\./)
    assert.doesNotMatch(presets(), /GAME-TYPE/)
    close(admin)
  } finally {
    await restoreSettings(admin)
  }
})

test('/exps: an ore\'s experience is typed in chat and saved; /uhc locations teleports', async () => {
  const { LobAdmin: admin, LobPlayer: player } = bots
  await h.chatAndWait(player, '/exps', /You don't have permission to execute this command\./)
  const setDiamond = async (amount) => {
    const exps = await open(admin, '/exps')
    assert.strictEqual(exps.title, 'Ore Experience')
    const diamond = exps.items.find((entry) => entry.displayName === 'Diamond Ore')
    await clickFor(admin, diamond.slot, /Enter the amount you want to set for this ore experience\./)
    await h.chatAndWait(admin, String(amount), new RegExp(`Diamond Ore will now drop ${amount} experience\\.`))
    assert.match(readData('config.yml'), new RegExp(`ORE-EXPERIENCE:\\n {2}DIAMOND: ${amount}\\n`))
  }
  await setDiamond(12)
  const exps = await open(admin, '/exps')
  assert.match(exps.items.find((entry) => entry.displayName === 'Diamond Ore').lore.join('\n'), /Currently Diamond Ore will drop\n12 experience when mined\./)
  await setDiamond(7)

  const worlds = await open(admin, '/uhc locations')
  assert.strictEqual(worlds.title, 'UHC Locations')
  await clickFor(admin, 12, /Teleported to uhc_nether\./)
  await h.until(() => /nether/.test(admin.game.dimension), 10000, 'the nether')
  await open(admin, '/uhc locations')
  await clickFor(admin, 14, /Teleported to uhc_lobby\./)
  await h.until(() => /overworld/.test(admin.game.dimension) && near(admin, 0.5, 0.5, 0.2), 10000, 'the lobby')
})

test('/starterinventory: the items put in it are saved to config.yml when it is closed', async () => {
  const { LobAdmin: admin, LobPlayer: player } = bots
  await h.chatAndWait(player, '/starterinventory', /You don't have permission to execute this command\./)
  const saved = () => Buffer.from(/STARTER-INVENTORY: '?([A-Za-z0-9+/=]*)/.exec(readData('config.yml'))[1], 'base64').toString('latin1')
  const moveAndClose = async (from, to) => {
    await h.click(admin, from)
    await h.click(admin, to)
    const since = admin.messages.length
    close(admin)
    await h.waitForMessage(admin, /Starter inventory has been saved\./, 10000, since)
  }
  await h.consoleAndWait('give LobAdmin diamond 3', /Given \[Diamond\] \* 3 to LobAdmin/)
  await h.until(() => admin.inventory.items().some((entry) => entry.name === 'diamond'), 10000, 'the diamonds')
  let starter = await open(admin, '/starterinventory')
  assert.strictEqual(starter.title, 'Starter inventory')
  const own = starter.window.slots.findIndex((entry, slot) => slot >= starter.window.inventoryStart && entry?.name === 'diamond')
  await moveAndClose(own, 0)
  assert.match(saved(), /DIAMOND/)

  starter = await open(admin, '/starterinventory')
  assert.deepStrictEqual(starter.items.map((entry) => [entry.slot, entry.name, entry.count]), [[0, 'diamond', 3]])
  await moveAndClose(0, own)
  assert.doesNotMatch(saved(), /DIAMOND/)
})

test('arrow and rod trails: refused without points, bought for 10 points, drawn behind the arrow and the hook', async () => {
  const { LobAdmin: admin } = bots
  let player = bots.LobPlayer
  assert.strictEqual((await open(player, 6)).title, 'Arrow Trails')
  await clickFor(player, 1, /You don't have enough points\./)
  close(player)
  await h.quit(player) // saves LobPlayer's statistics, the document /data edits
  player = bots.LobPlayer = await h.connect('LobPlayer')
  await h.until(async () => /to 20\./.test(await h.chatAndWait(admin, '/data LobPlayer set points 20', /You've set points of 'LobPlayer' to 20\.|can't be found/)), 20000, 'the points')

  await open(player, 6)
  assert.match(lore(player, 1), /currently you have 20\./)
  await clickFor(player, 1, /Arrow trail Flame Trail applied\./)
  await open(player, 6)
  assert.match(lore(player, 1), /Currently active: Flame\n.*\ncurrently you have 10\./)
  assert.strictEqual((await open(player, 7)).title, 'Rod Trails')
  await clickFor(player, 6, /Rod trail Heart Trail applied\./)
  await clickFor(player, 6, /You don't have enough points\./)
  close(player)

  for (const give of ['bow 1', 'arrow 4', 'fishing_rod 1']) await h.consoleAndWait(`give LobPlayer ${give}`, /Given/)
  const hotbar = () => player.inventory.slots.slice(36, 45).map((entry) => entry && !entry.customName ? entry.name : null)
  await h.until(() => hotbar().includes('fishing_rod'), 10000, 'the bow, arrows and rod')
  const particles = []
  player._client.on('world_particles', (packet) => particles.push(packet))
  const drawn = (id) => h.until(() => particles.filter((packet) => packet.particleId === id &&
    Math.hypot(packet.x - player.entity.position.x, packet.z - player.entity.position.z) < 30).length >= 3, 10000, `particles ${id}`)

  // on a block in the air: the lobby spot may be water, where a trail stops at once
  await h.standOn(player, player.entity.position.floored().offset(0.5, 21, 0.5))
  player.setQuickBarSlot(hotbar().indexOf('bow'))
  await player.look(player.entity.yaw, Math.PI / 5, true) // aim up: a longer flight under a busy server
  for (let shot = 1; ; shot++) {
    player.activateItem()
    await h.sleep(1200)
    player.deactivateItem()
    try { await drawn(26); break } catch (error) { if (shot === 3) throw error } // flame
  }
  player.setQuickBarSlot(hotbar().indexOf('fishing_rod'))
  await h.sleep(300)
  player.activateItem()
  player.deactivateItem()
  await drawn(34) // heart
})
